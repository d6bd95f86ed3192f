package com.renreren.aeps.data;

/**
 * Mini statement request (type "MS"); it carries no amount. pidData is the captured PID XML.
 */
public class MiniStatementDataModel extends AepsRequestDataModel {
}
