package com.renreren.aeps.data;

import java.util.List;

/**
 * Reply of the bank list request.
 */
public class BanksResponse {

    private boolean status;
    private String message;
    private long statusCode;
    private List<BankDetailsMasterDataModel> data;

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

    public List<BankDetailsMasterDataModel> getData() {
        return data;
    }

    public void setData(List<BankDetailsMasterDataModel> data) {
        this.data = data;
    }
}
