package com.renreren.aeps.utils;

/**
 * Thrown by HttpRequest when a request cannot be completed. The message is the text meant for the
 * user; the detail carries any extra information.
 */
public class FinapayException extends Exception {

    private final String detail;

    public FinapayException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
