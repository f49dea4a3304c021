/*
 * Taps on the action buttons of the kala card: scan a merchant's QR code, or list the merchants.
 */
package com.lannedor.mbank.view.kalaCard

interface IKalaCardActions {
    fun scanItemClicked()
    fun merchantsItemClicked()
}
