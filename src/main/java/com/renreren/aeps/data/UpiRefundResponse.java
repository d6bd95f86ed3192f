package com.renreren.aeps.data;

/**
 * Reply of a UPI refund request; data is the refunded transaction.
 */
public class UpiRefundResponse {

    private boolean status;
    private String message;
    private long statusCode;
    private UPITransactionHistoryData data;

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

    public UPITransactionHistoryData getData() {
        return data;
    }

    public void setData(UPITransactionHistoryData data) {
        this.data = data;
    }
}
