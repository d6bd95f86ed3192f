/*
 * Common reply fields plus one UPITransactionHistoryData, the same shape as the status-check
 * reply.
 */
package com.renreren.aeps.data;

/**
 * Reply of a UPI refund request; data is the refunded transaction.
 */
public class UpiRefundResponse extends ServiceResponse {

    private UPITransactionHistoryData data;
}
