/*
 * What a chip of the chips view shows: an id that the caller gets back, an optional avatar, the
 * label and an optional second line.
 */
package com.lannedor.mbank.view.chipview.model

import android.net.Uri

interface ChipInterface {
    val id: Any?
    val avatarUri: Uri?
    val label: String?
    val info: String?
}
