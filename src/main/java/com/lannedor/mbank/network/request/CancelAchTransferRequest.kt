/*
 * Describes a request to cancel an ACH transfer, carrying a comment, a cif and a reference id on
 * top of the shared BaseRequest fields. It is built through its Builder, whose values are copied
 * into the serialized fields once, at construction.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.google.gson.annotations.SerializedName

class CancelAchTransferRequest(builder: Builder) : BaseRequest(builder) {
    @SerializedName("comment")
    var comment: String = builder.comment

    @SerializedName("cif")
    var cif: String = builder.cif

    @SerializedName("reference_id")
    var referenceId: String = builder.referenceId

    class Builder : BaseRequest.Builder {
        /**
         * These three are lateinit, so all of cif, comment and referenceId must be set before
         * build(). Otherwise the request constructor throws UninitializedPropertyAccessException
         * when it reads the missing one.
         */
        internal lateinit var cif: String
        internal lateinit var comment: String
        internal lateinit var referenceId: String

        constructor() : super()

        constructor(builder: BaseRequest.Builder) : super(builder)

        fun cif(value: String): Builder {
            cif = value
            return this
        }

        fun comment(value: String): Builder {
            comment = value
            return this
        }

        fun referenceId(value: String): Builder {
            referenceId = value
            return this
        }

        /**
         * Passes this builder to the constructor, which takes both base and transfer fields from
         * it.
         */
        override fun build() = CancelAchTransferRequest(this)
    }
}
