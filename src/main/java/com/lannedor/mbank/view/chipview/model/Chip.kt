/*
 * A plain chip: the id the caller gave, an optional avatar address, its label and an optional
 * second line.
 */
package com.lannedor.mbank.view.chipview.model

import android.net.Uri

class Chip(
    override val id: Any?,
    override val avatarUri: Uri?,
    override val label: String?,
    override val info: String?
) : ChipInterface
