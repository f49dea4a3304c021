/*
 * One group of the tile menu: its title and the tiles under it.
 */
package com.lannedor.mbank.model

import com.lannedor.mbank.view.menuTileView.models.TileViewContentItem

data class MenuCategory(val categoryTitle: String, val items: List<TileViewContentItem>)
