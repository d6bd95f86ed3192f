/*
 * Checked, so every method that lets a request fail must catch it or declare it.
 */
package com.renreren.aeps.utils;

/**
 * Thrown by HttpRequest when a request cannot be completed. The message is the text meant for the
 * user; HttpRequest passes no detail.
 */
public class FinapayException extends Exception {

    public FinapayException(String message, String detail) {
        super(message);
    }
}
