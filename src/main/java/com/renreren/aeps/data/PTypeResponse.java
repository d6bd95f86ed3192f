/*
 * Adds the device constant data to the common reply; data stays null when the reply omits it.
 */
package com.renreren.aeps.data;

/**
 * Reply of the constant data request (UPI and auth 2.0 constants).
 */
public class PTypeResponse extends ServiceResponse {

    private DeviceConstantDataModel data;

    public DeviceConstantDataModel getData() {
        return data;
    }
}
