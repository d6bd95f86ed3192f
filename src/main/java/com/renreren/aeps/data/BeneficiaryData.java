/*
 * Carries three values set together by the only constructor, one of them an int and two Strings.
 * There is no no-arg constructor and no toString override, so instances cannot be created empty
 * and print as the default Object form.
 */
package com.renreren.aeps.data;

public class BeneficiaryData {

    private String nationalBankIdentificationNumber;
    /**
     * Being a primitive int, this can never be null, unlike the two String fields.
     */
    private int indicatorforUID;
    private String adhaarNumber;

    public BeneficiaryData(String nationalBankIdentificationNumber, int indicatorforUID, String adhaarNumber) {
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
