/*
 * Common reply fields plus one UPITransactionHistoryData, like the collect and refund replies.
 */
package com.renreren.aeps.data;

/**
 * Reply of a UPI status check; data is the transaction as it now stands.
 */
public class UpiStatusCheckResponse extends ServiceResponse {

    private UPITransactionHistoryData data;
}
