package com.renreren.aeps.data;

/**
 * Reply of a UPI status check; data is the transaction as it now stands.
 */
public class UpiStatusCheckResponse extends ServiceResponse {

    private UPITransactionHistoryData data;

    public UPITransactionHistoryData getData() {
        return data;
    }

    public void setData(UPITransactionHistoryData data) {
        this.data = data;
    }
}
