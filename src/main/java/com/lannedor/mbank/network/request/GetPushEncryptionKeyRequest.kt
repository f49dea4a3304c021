/*
 * Builds a push request with no fields of its own; build() returns it cast to whatever
 * BasePushRequest type the caller asks for.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BasePushRequest

class GetPushEncryptionKeyRequest private constructor(builder: Builder) :
    BasePushRequest(builder) {

    class Builder : BasePushRequest.Builder() {
        override fun <T : BasePushRequest> build(): T {
            return GetPushEncryptionKeyRequest(this) as T
        }
    }
}
