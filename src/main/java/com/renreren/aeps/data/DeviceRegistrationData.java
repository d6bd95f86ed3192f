/*
 * Write-only holder that Gson serializes, so the field names are the JSON keys. merchantId goes
 * out as 0 when unset, and string fields left null are omitted under Gson's default settings.
 */
package com.renreren.aeps.data;

/**
 * Device registration request sent with the push token.
 */
public class DeviceRegistrationData {

    private int merchantId;
    private String fcmToken;
    private String imei;
    private String macAddr;
    private String make;
    private String model;

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
