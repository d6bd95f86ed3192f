/*
 * Both constructors only forward to BeneficiaryData; the no-arg form passes null, 0 and null,
 * leaving the values unset until the setters run.
 */
package com.renreren.aeps.data;

/**
 * Customer part of a transaction request: bank IIN (empty for the last used bank), UID indicator
 * and Aadhaar number, as BeneficiaryData holds them; the no-arg form is filled through setters.
 */
public class P2CardnumberORUID extends BeneficiaryData {

    public P2CardnumberORUID() {
        super(null, 0, null);
    }

    public P2CardnumberORUID(String nationalBankIdentificationNumber, int indicatorforUID, String adhaarNumber) {
        super(nationalBankIdentificationNumber, indicatorforUID, adhaarNumber);
    }
}
