/*
 * data is an Integer, so it stays null when the reply has no value.
 */
package com.renreren.aeps.data;

/**
 * Reply of the device registration; data is the id given to the device.
 */
public class DevRegResponse extends ServiceResponse {

    private Integer data;

    public Integer getData() {
        return data;
    }
}
