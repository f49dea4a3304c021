/*
 * Gson-mapped statement record with no base class; every field is nullable, so a missing key
 * leaves null, and the amounts are Long values rather than strings.
 */
package com.lannedor.mbank.network.response

import com.lannedor.mbank.notification.lib.MessagingService
import com.google.gson.annotations.SerializedName

class StatementBeanClient {

    @SerializedName("serial")
    var serial: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("description")
    var description: String? = null

    /**
     * Parsed as a nested MessagingService.NotificationModel object, not a flat string.
     */
    @SerializedName("notification_model")
    var notificationModel: MessagingService.NotificationModel? = null

    @SerializedName("registration_number")
    var registrationNumber: String? = null

    @SerializedName("statement_id")
    var statementId: String? = null

    @SerializedName("balance")
    var balance: Long? = null

    @SerializedName("transfer_amount")
    var transferAmount: Long? = null

    /**
     * Unlike the snake_case keys above, this key is camelCase.
     */
    @SerializedName("referenceNumber")
    var referenceNumber: String? = null
}
