/*
 * One entry of a TransactionsDataRequestModel list sent to the personal-accountant service.
 */
package com.lannedor.mbank.network.request;

public class TransactionDataRequestModel {
}
