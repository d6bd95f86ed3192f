/*
 * Adds the history rows to the common reply; data stays null, not empty, when the reply lacks it.
 */
package com.renreren.aeps.data;

import java.util.List;

/**
 * Reply of the Aadhaar Pay and AEPS history requests.
 */
public class HistoryResponse extends ServiceResponse {

    private List<TransactionInfoHistory> data;

    public List<TransactionInfoHistory> getData() {
        return data;
    }
}
