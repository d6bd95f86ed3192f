/*
 * Adds transactionAmount, which Gson writes as a JSON number next to the shared request fields.
 */
package com.renreren.aeps.data;

/**
 * An AEPS transaction request that moves an amount.
 */
public class AepsAmountRequestDataModel extends AepsRequestDataModel {

    private double transactionAmount;

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }
}
