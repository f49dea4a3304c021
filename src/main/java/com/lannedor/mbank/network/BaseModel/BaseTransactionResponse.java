/*
 * Base of the replies of the personal-accountant (transaction) services; they carry no common
 * fields of their own.
 */
package com.lannedor.mbank.network.BaseModel;

public class BaseTransactionResponse {

    public BaseTransactionResponse() {
    }
}
