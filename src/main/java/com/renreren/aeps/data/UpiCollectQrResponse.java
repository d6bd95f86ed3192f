package com.renreren.aeps.data;

/**
 * Reply of a UPI QR request; data is the text the QR code encodes.
 */
public class UpiCollectQrResponse {

    private boolean status;
    private String message;
    private long statusCode;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
