/*
 * Filled by Gson from each entry of the bank list reply; toString returns bankName unchanged, null
 * included.
 */
package com.renreren.aeps.data;

/**
 * One bank of the bank list; iinno is its IIN.
 */
public class BankDetailsMasterDataModel {

    private String bankName;
    private String iinno;

    public String getBankName() {
        return bankName;
    }

    public String getIinno() {
        return iinno;
    }

    /**
     * The bank search filters on this text, so it is the bare bank name.
     */
    @Override
    public String toString() {
        return bankName;
    }
}
