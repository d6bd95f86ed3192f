/*
 * One mutable row of HistoryResponse.data with a getter and setter per field, filled by Gson by
 * field name or built through the setters.
 */
package com.renreren.aeps.data;

/**
 * One row of the Aadhaar Pay or AEPS history; transactionType 1 is a cash withdrawal.
 */
public class TransactionInfoHistory {

    private String transactionId;
    /**
     * Only the code 1 is named in this code; other values are not interpreted here.
     */
    private int transactionType;
    /**
     * A double; Utils.getFormattedPrice shows it with two decimals.
     */
    private double amount;
    /**
     * Status text and the success flag arrive as separate keys, and nothing here keeps them in
     * step.
     */
    private String transactionStatus;
    private boolean success;
    /**
     * Kept as the reply's text; it is never parsed here.
     */
    private String transactionTimestamp;
    /**
     * Text, so any leading zeros survive.
     */
    private String bankRrn;
    private String remarks;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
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

    public String getBankRrn() {
        return bankRrn;
    }

    public void setBankRrn(String bankRrn) {
        this.bankRrn = bankRrn;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
