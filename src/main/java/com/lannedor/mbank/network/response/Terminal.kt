/*
 * Immutable terminal record whose non-null fields must be supplied at construction; only
 * faMessage, name and imageId default to null.
 */
package com.lannedor.mbank.network.response

data class Terminal(
        val code: Long,
        val faMessage: Any? = null,
        val message: String,
        val id: Long,
        val name: String? = null,
        val terminalId: String,
        val imageId: String? = null,
        val merchantType: String,
        val psp: String,
        val askForApprove: Boolean
)
