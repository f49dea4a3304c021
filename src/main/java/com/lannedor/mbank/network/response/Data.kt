/*
 * Unannotated payload for DailyGiftResponse; JSON keys must equal property names, and Gson does no
 * null check on these non-null types.
 */
package com.lannedor.mbank.network.response

data class Data(
    val backgroundImageUrl: String,
    val category: String,
    val celebrationDate: Long,
    val createdDate: Long,
    val description: String,
    val id: Long,
    val categoryId: Long,
    val modifiedDate: Long,
    val preInformNumberDay: Long,
    val themeColor: String,
    val themeTextColor: String,
    val title: String
)
