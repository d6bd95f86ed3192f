/*
 * Plain holder for Gson: the screens fill it through the setters and FingerPrintScreen serializes
 * it with gson.toJson, so each field name, spelling included, is a JSON key of the request.
 */
package com.renreren.aeps.data;

/**
 * What every AEPS transaction request carries; pidData is the captured PID XML, added just
 * before posting.
 */
public class AepsRequestDataModel {

    /**
     * Spelled marchantId as it stands; renaming it changes the key that is sent.
     */
    private int marchantId;
    private String timestamp;
    private String mobileNumber;
    private String transactionType;
    private String paymentType;
    private P2CardnumberORUID cardnumberORUID;
    /**
     * These primitive doubles are sent as 0.0 when they were never set.
     */
    private double latitude;
    private double longitude;
    private String languageCode;
    private String requestRemarks;
    /**
     * Null until FingerPrintScreen sets it; Gson omits null fields by default, so a model
     * serialized before that has no pidData key.
     */
    private String pidData;

    public void setMarchantId(int marchantId) {
        this.marchantId = marchantId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setCardnumberORUID(P2CardnumberORUID cardnumberORUID) {
        this.cardnumberORUID = cardnumberORUID;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setRequestRemarks(String requestRemarks) {
        this.requestRemarks = requestRemarks;
    }

    public void setPidData(String pidData) {
        this.pidData = pidData;
    }
}
