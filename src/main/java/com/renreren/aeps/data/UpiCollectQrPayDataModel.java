/*
 * QR request written through setters only. It carries two separate int ids, fingpayMerchantId and
 * merchantId, plus terminalId, and no sub-merchant. When serialized with Gson each field name is
 * the key, and unset text fields are left out by default.
 */
package com.renreren.aeps.data;

/**
 * UPI QR request.
 */
public class UpiCollectQrPayDataModel {

    private int fingpayMerchantId;
    private int merchantId;
    private int terminalId;
    private String merchantTranId;
    private double amount;
    private String billNumber;
    private String requestedRemarks;
    /**
     * Text with no enforced format; Utils.getDate with its English locale gives digits that do not
     * depend on the app language.
     */
    private String requestedTimestamp;
    private String mobileNumber;
    private String languageCode;

    public void setFingpayMerchantId(int fingpayMerchantId) {
        this.fingpayMerchantId = fingpayMerchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public void setMerchantTranId(String merchantTranId) {
        this.merchantTranId = merchantTranId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setRequestedRemarks(String requestedRemarks) {
        this.requestedRemarks = requestedRemarks;
    }

    public void setRequestedTimestamp(String requestedTimestamp) {
        this.requestedTimestamp = requestedTimestamp;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
