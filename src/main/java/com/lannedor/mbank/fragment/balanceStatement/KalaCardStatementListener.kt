/*
 * Told when a row of the kala card statement is tapped.
 */
package com.lannedor.mbank.fragment.balanceStatement

interface KalaCardStatementListener {
    fun onItemClick()
}
