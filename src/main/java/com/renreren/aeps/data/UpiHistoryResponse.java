/*
 * Adds the UPI rows as a list, which stays null, not empty, when the reply lacks data.
 */
package com.renreren.aeps.data;

import java.util.List;

/**
 * Reply of the UPI history request.
 */
public class UpiHistoryResponse extends ServiceResponse {

    private List<UPITransactionHistoryData> data;

    public List<UPITransactionHistoryData> getData() {
        return data;
    }
}
