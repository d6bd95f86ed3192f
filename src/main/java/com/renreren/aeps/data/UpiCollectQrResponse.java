/*
 * Adds the QR text as a string; null when the reply has no data.
 */
package com.renreren.aeps.data;

/**
 * Reply of a UPI QR request; data is the text the QR code encodes.
 */
public class UpiCollectQrResponse extends ServiceResponse {

    private String data;

    public String getData() {
        return data;
    }
}
