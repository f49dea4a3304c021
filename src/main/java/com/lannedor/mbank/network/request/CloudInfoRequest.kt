/*
 * Request with no fields of its own, sending only the BaseRequest data.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseRequest

class CloudInfoRequest(builder: Builder) : BaseRequest(builder) {
    /**
     * Can only be created from an existing BaseRequest.Builder, reusing its base values.
     */
    class Builder(builder: BaseRequest.Builder) : BaseRequest.Builder(builder) {
        override fun build() = CloudInfoRequest(this)
    }
}
