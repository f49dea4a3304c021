/*
 * The number the clipboard view shows (null when there is none or the panel was closed) and
 * whether its owner has already been asked for.
 */
package com.lannedor.mbank.view.clipboard

import com.lannedor.mbank.transfer.ClipboardNumber

data class ClipboardViewState(
    val clipboard: ClipboardNumber? = null,
    val isOwnerNameServiceCalled: Boolean = false
)
