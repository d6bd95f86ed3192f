/*
 * Adds the balance as a double; without a data key it reads 0.0, the same as a real zero balance.
 */
package com.renreren.aeps.data;

/**
 * Reply of the trade balance request; data is the balance.
 */
public class TradeBalanceResponse extends ServiceResponse {

    private double data;

    public double getData() {
        return data;
    }
}
