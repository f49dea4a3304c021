/*
 * Immutable code, message and display text, all three required and non-null.
 */
package com.lannedor.mbank.network.response

data class Message(val code: String, val message: String, val displayMessage: String)
