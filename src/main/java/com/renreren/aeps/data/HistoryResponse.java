package com.renreren.aeps.data;

import java.util.List;

/**
 * Reply of the Aadhaar Pay and AEPS history requests.
 */
public class HistoryResponse {

    private boolean status;
    private String message;
    private long statusCode;
    private List<TransactionInfoHistory> data;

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

    public List<TransactionInfoHistory> getData() {
        return data;
    }

    public void setData(List<TransactionInfoHistory> data) {
        this.data = data;
    }
}
