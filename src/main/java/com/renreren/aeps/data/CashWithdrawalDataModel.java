package com.renreren.aeps.data;

/**
 * Cash withdrawal request (type "CW"); pidData is the captured PID XML, added just before posting.
 */
public class CashWithdrawalDataModel extends AepsAmountRequestDataModel {
}
