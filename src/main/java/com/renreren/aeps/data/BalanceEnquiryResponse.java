/*
 * Gson fills data from the reply; FingerPrintScreen keeps the reply in
 * Globals.balanceEnquiryResponse.
 */
package com.renreren.aeps.data;

/**
 * Reply of a balance enquiry; status code 10000 means success.
 */
public class BalanceEnquiryResponse extends ServiceResponse {

    private BalanceInquiryResponseModel data;

    public BalanceInquiryResponseModel getData() {
        return data;
    }
}
