/*
 * Plain holder for the merchant id, name, logo and first address line, each with a getter and
 * setter. When converted to and from JSON with Gson, each field name is its key, so renaming a
 * field loses that value from JSON already stored.
 */
package com.renreren.aeps.data;

/**
 * Merchant details from the login reply, also kept as JSON under MERCHANT_DATA.
 */
public class MerchantMasterData {

    /**
     * An int, so an absent key leaves 0.
     */
    private int id;
    private String merchantName;
    private String merchantLogo;
    private String merchantAddress1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getMerchantAddress1() {
        return merchantAddress1;
    }

    public void setMerchantAddress1(String merchantAddress1) {
        this.merchantAddress1 = merchantAddress1;
    }
}
