/*
 * Latitude and longitude held as nullable strings, both null by default.
 */
package com.lannedor.mbank.network.response

data class Location(
        val lat: String? = null,
        val lon: String? = null
)
