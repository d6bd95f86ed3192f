/*
 * Collect request written through setters only. When serialized with Gson each field name is the
 * JSON key; text fields never set stay null and are left out by default, while unset numbers go as
 * 0. The ids are ints here but text in UPIConstantData, so parse them before setting.
 */
package com.renreren.aeps.data;

/**
 * UPI collect request sent to the payer's VPA.
 */
public class UpiCollectPayDataModel {

    private int merchantId;
    private String merchantName;
    private int subMerchantId;
    private String subMerchantName;
    private int terminalId;
    /**
     * The status-check request has the same merchantTranId field.
     */
    private String merchantTranId;
    private String payerVa;
    /**
     * A double, unlike the text refundAmount of the refund request.
     */
    private double amount;
    private String billNumber;
    private String note;
    private String requestedRemarks;
    /**
     * Free text; no date format is enforced here.
     */
    private String collectByDate;
    private String mobileNumber;
    private String languageCode;

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setSubMerchantId(int subMerchantId) {
        this.subMerchantId = subMerchantId;
    }

    public void setSubMerchantName(String subMerchantName) {
        this.subMerchantName = subMerchantName;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public void setMerchantTranId(String merchantTranId) {
        this.merchantTranId = merchantTranId;
    }

    public void setPayerVa(String payerVa) {
        this.payerVa = payerVa;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRequestedRemarks(String requestedRemarks) {
        this.requestedRemarks = requestedRemarks;
    }

    public void setCollectByDate(String collectByDate) {
        this.collectByDate = collectByDate;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
