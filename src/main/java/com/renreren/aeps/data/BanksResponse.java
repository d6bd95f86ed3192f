/*
 * Gson fills data with one BankDetailsMasterDataModel per bank; it is null when the reply lacks
 * data.
 */
package com.renreren.aeps.data;

import java.util.List;

/**
 * Reply of the bank list request.
 */
public class BanksResponse extends ServiceResponse {

    private List<BankDetailsMasterDataModel> data;

    public List<BankDetailsMasterDataModel> getData() {
        return data;
    }
}
