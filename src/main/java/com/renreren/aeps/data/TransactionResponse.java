/*
 * Adds receipt data to the common reply; data is null when the reply omits it.
 */
package com.renreren.aeps.data;

/**
 * Reply of a transaction request; status code 10000 means success.
 */
public class TransactionResponse extends ServiceResponse {

    private TransactionPrintModel data;

    public TransactionPrintModel getData() {
        return data;
    }
}
