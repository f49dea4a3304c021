/*
 * Adds no fields of its own, so only what BaseResponse maps is read from the reply.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;

public class ChangePinResponse extends BaseResponse {

    public ChangePinResponse() {
    }

}
