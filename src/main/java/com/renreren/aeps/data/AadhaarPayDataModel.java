package com.renreren.aeps.data;

/**
 * Aadhaar Pay request (type "M"); pidData is the captured PID XML, added just before posting.
 */
public class AadhaarPayDataModel extends AepsAmountRequestDataModel {
}
