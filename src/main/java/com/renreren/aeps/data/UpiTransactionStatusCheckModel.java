/*
 * Identifies an earlier UPI transaction by three int ids and merchantTranId, set through setters
 * only. The ids are text in UPIConstantData and UPITransactionHistoryData, so parse them first,
 * e.g. "42" to 42.
 */
package com.renreren.aeps.data;

/**
 * Status check request for an earlier UPI transaction.
 */
public class UpiTransactionStatusCheckModel {

    private int merchantId;
    private int subMerchantId;
    private int terminalId;
    private String merchantTranId;

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setSubMerchantId(int subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public void setMerchantTranId(String merchantTranId) {
        this.merchantTranId = merchantTranId;
    }
}
