/*
 * Response type that adds no fields beyond those inherited from BaseResponse.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse

class KeyExchangeResponse : BaseResponse() {
}
