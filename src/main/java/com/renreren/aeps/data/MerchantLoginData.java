/*
 * Bundles a MerchantMasterData and a MerchantPermissionData into one object.
 */
package com.renreren.aeps.data;

public class MerchantLoginData {

    private MerchantMasterData merchantMasterData;
    private MerchantPermissionData merchantPermissionData;

    /**
     * Both parts start as null until set, so code reading them must allow for a missing part.
     */
    public MerchantLoginData() {
    }

    /**
     * Stores the two given references as they are, with no copy or check, so a null argument
     * leaves that part null.
     */
    public MerchantLoginData(MerchantMasterData merchantMasterData, MerchantPermissionData merchantPermissionData) {
        this.merchantMasterData = merchantMasterData;
        this.merchantPermissionData = merchantPermissionData;
    }

    public MerchantMasterData getMerchantMasterData() {
        return merchantMasterData;
    }

    public void setMerchantMasterData(MerchantMasterData merchantMasterData) {
        this.merchantMasterData = merchantMasterData;
    }

    public MerchantPermissionData getMerchantPermissionData() {
        return merchantPermissionData;
    }

    public void setMerchantPermissionData(MerchantPermissionData merchantPermissionData) {
        this.merchantPermissionData = merchantPermissionData;
    }

    /**
     * Builds its text from the toString of each part, so the output format depends on those two
     * classes, and a null part prints as null.
     */
    @Override
    public String toString() {
        return "MerchantLoginData{" +
                "merchantMasterData=" + merchantMasterData +
                ", merchantPermissionData=" + merchantPermissionData +
                '}';
    }
}
