/*
 * Models one transaction record; note, images and tags may be null and default to null when left
 * out at construction.
 */
package com.lannedor.mbank.network.response

data class Transaction(
    val uniqueKey: String,
    val uuid: String,
    val statementId: String,
    val note: String? = null,
    val amount: Long,
    val time: Long,
    val location: Location,
    val category: Category,
    val terminal: Terminal,
    val images: Any? = null,
    val subs: List<Any>,
    val tags: List<String>? =null
)
