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

    public void setUpiMerchantId(String upiMerchantId) {
        this.upiMerchantId = upiMerchantId;
    }

    public String getUpiMerchantName() {
        return upiMerchantName;
    }

    public void setUpiMerchantName(String upiMerchantName) {
        this.upiMerchantName = upiMerchantName;
    }

    public String getUpiNote() {
        return upiNote;
    }

    public void setUpiNote(String upiNote) {
        this.upiNote = upiNote;
    }

    public String getUpiSubMerchantId() {
        return upiSubMerchantId;
    }

    public void setUpiSubMerchantId(String upiSubMerchantId) {
        this.upiSubMerchantId = upiSubMerchantId;
    }

    public String getUpiSubMerchantName() {
        return upiSubMerchantName;
    }

    public void setUpiSubMerchantName(String upiSubMerchantName) {
        this.upiSubMerchantName = upiSubMerchantName;
    }

    public String getUpiTerminalId() {
        return upiTerminalId;
    }

    public void setUpiTerminalId(String upiTerminalId) {
        this.upiTerminalId = upiTerminalId;
    }
}
