package com.renreren.aeps.data;

/**
 * Reply of the trade balance request; data is the balance.
 */
public class TradeBalanceResponse {

    private boolean status;
    private String message;
    private long statusCode;
    private double data;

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

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }
}
