/*
 * Adds nothing beyond BaseResponse, so any content comes from inherited members.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse

class OTPResponse: BaseResponse() {
}
