/*
 * Base of the open-deposit requests that carry the user's credentials: the builder's username,
 * password, cvv2 and expire date travel encrypted in eauth, as BaseRequest builds it.
 */
package com.lannedor.mbank.network.openDeposit

import com.lannedor.mbank.network.BaseModel.BaseRequest

open class BaseRequest_eAuth(builder: BaseRequest.Builder) : BaseRequest(builder) {

    open class Builder : BaseRequest.Builder {

        constructor() : super()

        constructor(builder: BaseRequest.Builder) : super(builder)

        override fun build(): BaseRequest_eAuth {
            return BaseRequest_eAuth(this)
        }
    }
}
