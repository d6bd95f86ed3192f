package com.renreren.aeps.data;

/**
 * Transaction reply held in Globals.transactionResponse.
 */
public class TransactionResponseNew extends ServiceResponse {

    private TransactionPrintModel data;

    public TransactionPrintModel getData() {
        return data;
    }

    public void setData(TransactionPrintModel data) {
        this.data = data;
    }
}
