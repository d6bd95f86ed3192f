package com.renreren.aeps.data;

/**
 * Merchant registration details.
 */
public class RegistrationDataModel {
}
