/*
 * A contact of the device picked for a top charge: its contact id and display name.
 */
package com.lannedor.mbank.model

data class DeviceContact(val contactId: Long, val name: String)
