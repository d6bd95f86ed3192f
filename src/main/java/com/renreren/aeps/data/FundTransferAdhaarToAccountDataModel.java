/*
 * Adds the receiving account number to the AEPS amount request it extends; it is written through
 * the setter only.
 */
package com.renreren.aeps.data;

/**
 * Aadhaar to account transfer request (type "FAC"); pidData is the captured PID XML.
 */
public class FundTransferAdhaarToAccountDataModel extends AepsAmountRequestDataModel {

    private String toAccountNumber;

    public void setToAccountNumber(String toAccountNumber) {
        this.toAccountNumber = toAccountNumber;
    }
}
