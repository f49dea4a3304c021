/*
 * Unannotated, so Gson maps only JSON keys exactly matching property names.
 */
package com.lannedor.mbank.network.response

data class Category(
    val categoryId: Long,
    val categoryCandidate: Boolean
)
