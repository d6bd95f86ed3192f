package com.renreren.aeps.data;

/**
 * Reply of a balance enquiry; status code 10000 means success.
 */
public class BalanceEnquiryResponse {

    private boolean status;
    private String message;
    private long statusCode;
    private BalanceInquiryResponseModel data;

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

    public BalanceInquiryResponseModel getData() {
        return data;
    }

    public void setData(BalanceInquiryResponseModel data) {
        this.data = data;
    }
}
