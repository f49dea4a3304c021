/*
 * Holds one statement entry together with its terminal, category, note and location details.
 */
package com.lannedor.mbank.network.request

/**
 * Every value is nullable, so each can be left unset, and equality compares all seventeen of them.
 */
data class EnrichListRequestModel(val balance: Long?, val statementId: String?, val uuid: String?, val typeId: Int?, val uniqueKey: String?, val amount: Long?, val time: Long?, val categoryId: Int?, val terminalId: String?, val terminalName: String?, val terminalImageId: String?, val psp: String?, val note: String?, val transactionLat: Double?, val transactionLong: Double?, val terminalType: String?, val description: String?)
