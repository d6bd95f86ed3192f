package com.renreren.aeps.data;

/**
 * Balance enquiry request (type "BE"); it carries no amount. pidData is the captured PID XML.
 */
public class BalanceInquiryDataModel extends AepsRequestDataModel {
}
