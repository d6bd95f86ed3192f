/*
 * Filled by Gson from the data object of a balance enquiry reply; balanceAmount is 0.0 when the
 * reply omits it.
 */
package com.renreren.aeps.data;

/**
 * Balance enquiry result.
 */
public class BalanceInquiryResponseModel {

    private double balanceAmount;
    private String bankRRN;

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getBankRRN() {
        return bankRRN;
    }

    public void setBankRRN(String bankRRN) {
        this.bankRRN = bankRRN;
    }
}
