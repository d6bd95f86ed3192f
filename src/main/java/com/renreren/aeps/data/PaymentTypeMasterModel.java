package com.renreren.aeps.data;

/**
 * One payment type, such as "B" (bank) or "LU" (last used).
 */
public class PaymentTypeMasterModel {
}
