/*
 * Adds the receiving Aadhaar number to the AEPS amount request it extends, written through the
 * setter only.
 */
package com.renreren.aeps.data;

/**
 * Aadhaar to Aadhaar transfer request (type "FAA"); pidData is the captured PID XML.
 */
public class FundTransferAdhaarToAdhaarDataModel extends AepsAmountRequestDataModel {

    private String toAdhaarNumber;

    public void setToAdhaarNumber(String toAdhaarNumber) {
        this.toAdhaarNumber = toAdhaarNumber;
    }
}
