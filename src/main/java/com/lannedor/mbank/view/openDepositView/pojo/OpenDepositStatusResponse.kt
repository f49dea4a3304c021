/*
 * State of a deposit opening: the status name the dashboard widget acts on, and the text it shows.
 */
package com.lannedor.mbank.view.openDepositView.pojo

data class OpenDepositStatusResponse(val status: String? = null, val message: String? = null)
