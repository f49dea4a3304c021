/*
 * Adds no fields; any content comes only from BaseResponse.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.network.BaseModel.BaseResponse

class CancelAchTransferResponse : BaseResponse()
