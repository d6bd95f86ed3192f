/*
 * Base of every reply class; Gson also fills these inherited fields when parsing a subclass, and
 * keys the reply lacks leave false, null and 0.
 */
package com.renreren.aeps.data;

/**
 * What every reply of the payment service carries besides its data: status, message and
 * statusCode (Constants.CORRECT_STATUS_CODE on success).
 */
public class ServiceResponse {

    private boolean status;
    private String message;
    /**
     * A long, so codes beyond the int range still parse.
     */
    private long statusCode;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public long getStatusCode() {
        return statusCode;
    }
}
