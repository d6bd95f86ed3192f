package com.renreren.aeps.data;

import java.util.List;

/**
 * Reply of the UPI history request.
 */
public class UpiHistoryResponse {

    private boolean status;
    private String message;
    private long statusCode;
    private List<UPITransactionHistoryData> data;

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

    public List<UPITransactionHistoryData> getData() {
        return data;
    }

    public void setData(List<UPITransactionHistoryData> data) {
        this.data = data;
    }
}
