/*
 * Pairs a UPIConstantData with an AuthConstantData so both travel as one object.
 */
package com.renreren.aeps.data;

public class DeviceConstantDataModel {

    private UPIConstantData upiConstantData;
    private AuthConstantData auth2_0ConstantData;

    /**
     * Leaves both parts null until the setters run.
     */
    public DeviceConstantDataModel() {
    }

    public DeviceConstantDataModel(UPIConstantData upiConstantData, AuthConstantData auth2_0ConstantData) {
        this.upiConstantData = upiConstantData;
        this.auth2_0ConstantData = auth2_0ConstantData;
    }

    public UPIConstantData getUpiConstantData() {
        return upiConstantData;
    }

    public void setUpiConstantData(UPIConstantData upiConstantData) {
        this.upiConstantData = upiConstantData;
    }

    public AuthConstantData getAuth2_0ConstantData() {
        return auth2_0ConstantData;
    }

    public void setAuth2_0ConstantData(AuthConstantData auth2_0ConstantData) {
        this.auth2_0ConstantData = auth2_0ConstantData;
    }

    /**
     * Output nests the toString of each part, so the AuthConstantData part appears with its quoted
     * fields, and a null part prints as null.
     */
    @Override
    public String toString() {
        return "DeviceConstantDataModel{" +
                "upiConstantData=" + upiConstantData +
                ", auth2_0ConstantData=" + auth2_0ConstantData +
                '}';
    }
}
