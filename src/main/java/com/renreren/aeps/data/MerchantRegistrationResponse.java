package com.renreren.aeps.data;

/**
 * Reply of the login request.
 */
public class MerchantRegistrationResponse {

    private boolean status;
    private String message;
    private long statusCode;
    private MerchantLoginData data;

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

    public MerchantLoginData getData() {
        return data;
    }

    public void setData(MerchantLoginData data) {
        this.data = data;
    }
}
