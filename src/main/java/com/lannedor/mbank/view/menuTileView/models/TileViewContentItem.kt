/*
 * One tile of the page menu: the page id it opens, its title and icon, the shortcut key it is
 * stored under, and how it shows (visible as a shortcut, new badge, enabled).
 */
package com.lannedor.mbank.view.menuTileView.models

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.enums.TileItemType

class TileViewContentItem(
    val id: Int,
    val title: String,
    val key: String,
    @DrawableRes val iconDrawable: Int,
    @ColorRes val backgroundColorResource: Int,
    val itemType: TileItemType = TileItemType.OPEN_FRAGMENT,
    val fragment: AppPageFragment? = null,
    val isShow: Boolean = true,
    val isShowingNewBadge: Boolean = false,
    val isEnabled: Boolean = true
)
