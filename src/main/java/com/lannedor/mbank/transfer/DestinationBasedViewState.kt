/*
 * What the transfer destination screen shows: the contact list, the picked destination, whether
 * the number fields are shown and whether the user closed the clipboard panel.
 */
package com.lannedor.mbank.transfer

data class DestinationBasedViewState(
    val contactSearchResult: ContactSearchResult? = null,
    val selectedContact: SelectedContact? = null,
    val isDestinationEditVisible: Boolean = true,
    val isClipboardDismissed: Boolean = false
)
