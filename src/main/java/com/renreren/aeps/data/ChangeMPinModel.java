/*
 * Write-only holder that Gson serializes, so each field name is a JSON key of the request;
 * merchantId is sent as 0 when it was never set.
 */
package com.renreren.aeps.data;

/**
 * PIN change request; the three PINs are sent as digests.
 */
public class ChangeMPinModel {

    private int merchantId;
    private String merchantUserId;
    private String oldPassword;
    private String newPassword;
    /**
     * conformPassword is spelled as it stands; renaming it changes the key that is sent.
     */
    private String conformPassword;

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantUserId(String merchantUserId) {
        this.merchantUserId = merchantUserId;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setConformPassword(String conformPassword) {
        this.conformPassword = conformPassword;
    }
}
