/*
 * Unannotated wrapper nesting a Data and a Message beside status and client.
 */
package com.lannedor.mbank.network.response

data class DailyGiftResponse(
    val data: Data,
    val status: Long,
    val message: Message,
    val client: String
)
