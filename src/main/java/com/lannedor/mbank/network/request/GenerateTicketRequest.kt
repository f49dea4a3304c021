/*
 * Holds the JSON body for a ticket-generation call: a Builder gathers source, destination, their
 * types, the amount and a ticket service type, and build() hands the Builder to the private
 * constructor, which copies each value into the Gson-serialized fields. Base request data goes
 * through BaseRequest's own builder chain, since the same Builder is passed to the superclass. Any
 * setter left uncalled leaves its field null.
 */
package com.lannedor.mbank.network.request

import com.lannedor.mbank.network.BaseModel.BaseRequest
import com.google.gson.annotations.SerializedName

class GenerateTicketRequest private constructor(builder: Builder) :
    BaseRequest(builder) {
    @SerializedName("source")
    var source: String? = null

    @SerializedName("sourceType")
    var sourceType: String? = null

    @SerializedName("amount")
    var amount: Long? = null

    @SerializedName("ticketServiceType")
    var ticketServiceType: String? = null

    @SerializedName("destination")
    var destination: String? = null

    @SerializedName("destinationType")
    var destinationType: String? = null

    /**
     * Runs after the BaseRequest constructor has received the same Builder, so base and ticket
     * values come from one Builder; later reassignments on the Builder do not reach this object.
     */
    init {
        source = builder.source
        sourceType = builder.sourceType


        amount = builder.amount

        ticketServiceType = builder.ticketServiceType

        destination = builder.destination
        destinationType = builder.destinationType
    }

    /**
     * Lists every serialized field by property name; unset ones print as null.
     */
    override fun toString(): String {
        return "GenerateTicketRequest(source=$source, sourceType=$sourceType, amount=$amount, ticketServiceType=$ticketServiceType, destination=$destination, destinationType=$destinationType)"
    }

    class Builder : BaseRequest.Builder {
        constructor() : super() {}
        /**
         * Passes an existing BaseRequest.Builder to the base constructor; the ticket fields here
         * still start null.
         */
        constructor(builder: BaseRequest.Builder) : super(builder) {}

        var source: String? = null
        var sourceType: String? = null
        var amount: Long? = null
        var ticketServiceType: String? = null
        var destination: String? = null
        var destinationType: String? = null

        fun source(value: String?): Builder {
            this.source = value
            return this
        }

        fun sourceType(value: String?): Builder {
            this.sourceType = value
            return this
        }

        /**
         * Takes a non-null Long, so amount stays null only when this setter is never called.
         */
        fun amount(value: Long): Builder {
            this.amount = value
            return this
        }

        fun ticketServiceType(value: String?): Builder {
            this.ticketServiceType = value
            return this
        }

        fun destination(value: String?): Builder {
            this.destination = value
            return this
        }

        fun destinationType(value: String?): Builder {
            this.destinationType = value
            return this
        }

        override fun build(): GenerateTicketRequest {
            return GenerateTicketRequest(this)
        }
    }
}
