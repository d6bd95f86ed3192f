package com.renreren.aeps.data;

/**
 * Reply of the constant data request (UPI and auth 2.0 constants).
 */
public class PTypeResponse {

    private boolean status;
    private String message;
    private long statusCode;
    private DeviceConstantDataModel data;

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

    public DeviceConstantDataModel getData() {
        return data;
    }

    public void setData(DeviceConstantDataModel data) {
        this.data = data;
    }
}
