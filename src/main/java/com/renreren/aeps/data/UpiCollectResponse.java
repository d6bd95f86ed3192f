/*
 * Adds the recorded UPI transaction; its merchantTranId identifies it for a later status check.
 */
package com.renreren.aeps.data;

/**
 * Reply of a UPI collect request; data is the transaction as recorded.
 */
public class UpiCollectResponse extends ServiceResponse {

    private UPITransactionHistoryData data;

    public UPITransactionHistoryData getData() {
        return data;
    }
}
