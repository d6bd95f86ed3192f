package com.renreren.aeps.data;

/**
 * Customer part of a transaction request: bank IIN (empty for the last used bank), UID indicator
 * and Aadhaar number.
 */
public class P2CardnumberORUID {

    private String nationalBankIdentificationNumber;
    private int indicatorforUID;
    private String adhaarNumber;

    public P2CardnumberORUID() {
    }

    public P2CardnumberORUID(String nationalBankIdentificationNumber, int indicatorforUID, String adhaarNumber) {
        this.nationalBankIdentificationNumber = nationalBankIdentificationNumber;
        this.indicatorforUID = indicatorforUID;
        this.adhaarNumber = adhaarNumber;
    }

    public String getNationalBankIdentificationNumber() {
        return nationalBankIdentificationNumber;
    }

    public void setNationalBankIdentificationNumber(String nationalBankIdentificationNumber) {
        this.nationalBankIdentificationNumber = nationalBankIdentificationNumber;
    }

    public int getIndicatorforUID() {
        return indicatorforUID;
    }

    public void setIndicatorforUID(int indicatorforUID) {
        this.indicatorforUID = indicatorforUID;
    }

    public String getAdhaarNumber() {
        return adhaarNumber;
    }

    public void setAdhaarNumber(String adhaarNumber) {
        this.adhaarNumber = adhaarNumber;
    }
}
