/*
 * Kind of enrichment a statement item is sent to the personal-accountant service for; its callers
 * pass it through unchanged.
 */
package com.lannedor.mbank.network.request

enum class EnrichType
