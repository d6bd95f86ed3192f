/*
 * Adds the login payload, a MerchantLoginData, to the common reply; null when absent.
 */
package com.renreren.aeps.data;

/**
 * Reply of the login request.
 */
public class MerchantRegistrationResponse extends ServiceResponse {

    private MerchantLoginData data;

    public MerchantLoginData getData() {
        return data;
    }
}
