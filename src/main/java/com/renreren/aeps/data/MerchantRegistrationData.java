/*
 * Fixed at construction, since there are no setters, and only merchantId can be read back;
 * password holds the hex digest that Utils.getMDHash gives.
 */
package com.renreren.aeps.data;

/**
 * Login request: the merchant id and the digest of the PIN, never the plain PIN.
 */
public class MerchantRegistrationData {

    private String merchantId;
    private String password;

    public MerchantRegistrationData(String merchantId, String password) {
        this.merchantId = merchantId;
        this.password = password;
    }

    public String getMerchantId() {
        return merchantId;
    }
}
