/*
 * Refund request written through setters only. Every value, the amount included, is text, so the
 * fields of UPITransactionHistoryData copy over directly except its double amount. merchantTranId
 * names this refund, while the two original fields name the transaction being refunded.
 */
package com.renreren.aeps.data;

/**
 * Refund request for an earlier UPI transaction; ids and amount are kept as text.
 */
public class UpiRefundRequestData {

    private String merchantId;
    private String subMerchantId;
    private String terminalId;
    private String merchantTranId;
    private String originalmerchantTranId;
    private String originalBankRRN;
    private String payeeVA;
    /**
     * Format the double first: getFormattedPrice2 gives "250.50" for 250.5, while
     * getFormattedPrice adds grouping commas from 1,000 upward.
     */
    private String refundAmount;
    private String note;
    /**
     * Text, the same type as onlineRefund in UPITransactionHistoryData.
     */
    private String onlineRefund;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setMerchantTranId(String merchantTranId) {
        this.merchantTranId = merchantTranId;
    }

    public void setOriginalmerchantTranId(String originalmerchantTranId) {
        this.originalmerchantTranId = originalmerchantTranId;
    }

    public void setOriginalBankRRN(String originalBankRRN) {
        this.originalBankRRN = originalBankRRN;
    }

    public void setPayeeVA(String payeeVA) {
        this.payeeVA = payeeVA;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOnlineRefund(String onlineRefund) {
        this.onlineRefund = onlineRefund;
    }
}
