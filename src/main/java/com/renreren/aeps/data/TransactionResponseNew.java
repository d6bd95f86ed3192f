package com.renreren.aeps.data;

/**
 * Transaction reply held in Globals.transactionResponse.
 */
public class TransactionResponseNew {
}
