package com.renreren.aeps.data;

/**
 * Reply of a transaction request; status code 10000 means success.
 */
public class TransactionResponse {

    private boolean status;
    private String message;
    private long statusCode;
    private TransactionPrintModel data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(long statusCode) {
        this.statusCode = statusCode;
    }

    public TransactionPrintModel getData() {
        return data;
    }

    public void setData(TransactionPrintModel data) {
        this.data = data;
    }
}
