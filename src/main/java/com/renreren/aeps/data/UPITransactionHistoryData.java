/*
 * One UPI transaction, the data type of the collect, refund and status-check replies and the row
 * type of the UPI history. Each field has a getter and setter. The ids are text here but int in
 * the collect and status-check requests, so copying them there needs parsing, e.g. "42" to 42.
 */
package com.renreren.aeps.data;

/**
 * One UPI transaction; the merchant, sub-merchant and terminal ids are kept as text.
 */
public class UPITransactionHistoryData {

    private String merchantId;
    private String subMerchantId;
    private String terminalId;
    /**
     * The merchant's transaction id; the refund request carries it again as
     * originalmerchantTranId, next to originalBankRRN for bankRRN.
     */
    private String merchantTranId;
    private String bankRRN;
    private String payeeVA;
    /**
     * A double, while the refund request takes text: Utils.getFormattedPrice2 turns 1234.5 into
     * "1234.50" without grouping.
     */
    private double amount;
    private String transactionStatus;
    /**
     * The flag and the status text arrive separately; nothing here ties them together.
     */
    private boolean success;
    private String transactionTimestamp;
    /**
     * Text, the same type as onlineRefund in the refund request.
     */
    private String onlineRefund;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getSubMerchantId() {
        return subMerchantId;
    }

    public void setSubMerchantId(String subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getMerchantTranId() {
        return merchantTranId;
    }

    public void setMerchantTranId(String merchantTranId) {
        this.merchantTranId = merchantTranId;
    }

    public String getBankRRN() {
        return bankRRN;
    }

    public void setBankRRN(String bankRRN) {
        this.bankRRN = bankRRN;
    }

    public String getPayeeVA() {
        return payeeVA;
    }

    public void setPayeeVA(String payeeVA) {
        this.payeeVA = payeeVA;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public void setTransactionTimestamp(String transactionTimestamp) {
        this.transactionTimestamp = transactionTimestamp;
    }

    public String getOnlineRefund() {
        return onlineRefund;
    }

    public void setOnlineRefund(String onlineRefund) {
        this.onlineRefund = onlineRefund;
    }
}
