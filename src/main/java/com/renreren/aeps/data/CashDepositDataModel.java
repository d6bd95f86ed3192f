package com.renreren.aeps.data;

/**
 * Cash deposit request (type "CD"); pidData is the captured PID XML, added just before posting.
 */
public class CashDepositDataModel extends AepsAmountRequestDataModel {
}
