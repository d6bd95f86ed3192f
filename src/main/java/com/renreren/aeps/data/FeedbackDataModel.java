/*
 * A mutable record of one customer feedback entry: who gave it, on which device, the text, the
 * merchant involved, and two timestamps. The timestamps and the phone number are plain Strings, so
 * no format is enforced here. The no-arg constructor leaves the two int fields at 0 and the eight
 * String fields null, and the setters fill them one at a time. The ten-argument constructor sets
 * everything at once.
 */
package com.renreren.aeps.data;

public class FeedbackDataModel {

    /**
     * A primitive int, so an unset id reads as 0, not as missing.
     */
    private int id;
    private String customerName;
    private String customerPhoneNumber;
    private String deviceImei;
    /**
     * Kept apart from serverTimestamp, so a device-side time and a server-side time can both be
     * stored and compared.
     */
    private String deviceTimestamp;
    private String feedbackText;
    /**
     * Also a primitive, so an unset merchant id reads as 0, the same as an unset id.
     */
    private int merchantId;
    private String merchantUserName;
    private String remarks;
    private String serverTimestamp;

    public FeedbackDataModel() {
    }

    /**
     * Eight of the ten parameters are Strings, and several sit next to each other, such as the two
     * timestamps or remarks and serverTimestamp. Swapping any two still compiles and stores each
     * value in the wrong field, so callers must follow this exact order.
     */
    public FeedbackDataModel(int id, String customerName, String customerPhoneNumber, String deviceImei, String deviceTimestamp, String feedbackText, int merchantId, String merchantUserName, String remarks, String serverTimestamp) {
        this.id = id;
        this.customerName = customerName;
        this.customerPhoneNumber = customerPhoneNumber;
        this.deviceImei = deviceImei;
        this.deviceTimestamp = deviceTimestamp;
        this.feedbackText = feedbackText;
        this.merchantId = merchantId;
        this.merchantUserName = merchantUserName;
        this.remarks = remarks;
        this.serverTimestamp = serverTimestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhoneNumber() {
        return customerPhoneNumber;
    }

    public void setCustomerPhoneNumber(String customerPhoneNumber) {
        this.customerPhoneNumber = customerPhoneNumber;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public String getDeviceTimestamp() {
        return deviceTimestamp;
    }

    public void setDeviceTimestamp(String deviceTimestamp) {
        this.deviceTimestamp = deviceTimestamp;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantUserName() {
        return merchantUserName;
    }

    public void setMerchantUserName(String merchantUserName) {
        this.merchantUserName = merchantUserName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(String serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    /**
     * Every field is printed, customerName and customerPhoneNumber included, so logging this
     * object writes those values out. The int fields appear unquoted, and the String fields appear
     * in single quotes.
     */
    @Override
    public String toString() {
        return "FeedbackDataModel{" +
                "id=" + id +
                ", customerName='" + customerName + '\'' +
                ", customerPhoneNumber='" + customerPhoneNumber + '\'' +
                ", deviceImei='" + deviceImei + '\'' +
                ", deviceTimestamp='" + deviceTimestamp + '\'' +
                ", feedbackText='" + feedbackText + '\'' +
                ", merchantId=" + merchantId +
                ", merchantUserName='" + merchantUserName + '\'' +
                ", remarks='" + remarks + '\'' +
                ", serverTimestamp='" + serverTimestamp + '\'' +
                '}';
    }
}
