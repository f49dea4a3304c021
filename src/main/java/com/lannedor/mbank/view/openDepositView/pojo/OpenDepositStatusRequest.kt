/*
 * Asks the open-deposit server for the state of the user's deposit opening, by its token.
 */
package com.lannedor.mbank.view.openDepositView.pojo

data class OpenDepositStatusRequest(val token: String?)
