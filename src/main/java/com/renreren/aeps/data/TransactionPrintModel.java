/*
 * Receipt values as printed: everything is text except the amount. Filled by Gson from
 * TransactionResponse.data, or through the setters when a receipt is built in code.
 */
package com.renreren.aeps.data;

/**
 * Transaction result as printed on the receipt.
 */
public class TransactionPrintModel {

    private String terminalId;
    /**
     * Printed as received; its format is whatever the reply holds.
     */
    private String requestTransactionTime;
    /**
     * The only number; pass it through Utils.getFormattedPrice for two decimals.
     */
    private double transactionAmount;
    private String bankRRN;
    /**
     * Text, unlike the int transactionType of TransactionInfoHistory, so values from the two types
     * cannot be compared directly.
     */
    private String transactionType;
    private String transactionStatus;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getRequestTransactionTime() {
        return requestTransactionTime;
    }

    public void setRequestTransactionTime(String requestTransactionTime) {
        this.requestTransactionTime = requestTransactionTime;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getBankRRN() {
        return bankRRN;
    }

    public void setBankRRN(String bankRRN) {
        this.bankRRN = bankRRN;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
