/*
 * Adds no fields, so only the BaseResponse data is read from a card suspend reply.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;

public class SuspendCardResponse extends BaseResponse {
}
