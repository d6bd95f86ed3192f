/*
 * Text ids and names with getters only, so only reflective parsing such as Gson's fills them.
 * Parsing an id to int throws NumberFormatException for null, blank or non-digit text, e.g. "12a".
 */
package com.renreren.aeps.data;

/**
 * UPI constants; the ids are kept as text and parsed to int where they are used.
 */
public class UPIConstantData {

    private String upiMerchantId;
    private String upiMerchantName;
    private String upiNote;
    private String upiSubMerchantId;
    private String upiSubMerchantName;
    private String upiTerminalId;

    public String getUpiMerchantId() {
        return upiMerchantId;
    }

    public String getUpiMerchantName() {
        return upiMerchantName;
    }

    public String getUpiNote() {
        return upiNote;
    }

    public String getUpiSubMerchantId() {
        return upiSubMerchantId;
    }

    public String getUpiSubMerchantName() {
        return upiSubMerchantName;
    }

    public String getUpiTerminalId() {
        return upiTerminalId;
    }
}
