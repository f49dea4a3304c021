/*
 * Base of the money-transfer requests; the credentials of the builder go into eauth as for every
 * other BaseRequest.
 */
package com.lannedor.mbank.network.BaseModel;

public class BaseTransferRequest extends BaseRequest {

    public BaseTransferRequest() {
    }

    public BaseTransferRequest(BaseRequest.Builder builder) {
        super(builder);
    }
}
