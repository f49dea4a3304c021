/*
 * Builds the tiles of the page menu and of the dashboard shortcut editor. Every tile opens its
 * page through BaseActivity.openFragment(id).
 */
package com.lannedor.mbank.view.menuTileView

import android.content.Context
import com.lannedor.mbank.R
import com.lannedor.mbank.model.MenuCategory
import com.lannedor.mbank.view.menuTileView.models.TileViewContentItem

class TileViewItemGenerator private constructor() {

    /**
     * The pages of the menu grouped by what they serve: accounts, then payments, then the rest.
     */
    fun getMenuCategories(context: Context): List<MenuCategory> = listOf(
        MenuCategory(context.getString(R.string.account), listOf(
            tile(context, 1002, R.string.balance, "balance", R.drawable.ic_action_deposit, R.color.color_primary),
            tile(context, 1005, R.string.card, "card", R.drawable.ic_credit_card_black_24dp, R.color.color_primary),
            tile(context, 1028, R.string.cheque, "cheque", R.drawable.ic_action_default, R.color.color_primary),
            tile(context, 1018, R.string.bank_loan, "loan", R.drawable.ic_action_loan, R.color.color_primary))),
        MenuCategory(context.getString(R.string.transfer), listOf(
            tile(context, 1003, R.string.transfer, "transfer", R.drawable.ic_action_transfer, R.color.green_dark),
            tile(context, 1006, R.string.charge, "charge", R.drawable.category_charge, R.color.green_dark))),
        MenuCategory(context.getString(R.string.setting), listOf(
            tile(context, 1014, R.string.calender, "calender", R.drawable.calendar_menu, R.color.gray_dark),
            tile(context, 1012, R.string.setting, "setting", R.drawable.ic_menu_, R.color.gray_dark),
            tile(context, 1023, R.string.about_app_title, "about", R.drawable.ic_action_default, R.color.gray_dark)))
    )

    /**
     * Every menu tile, in menu order, for the shortcut editor of the dashboard.
     */
    fun getShortcutForEditDialogItem(context: Context): List<TileViewContentItem> =
        getMenuCategories(context).flatMap { it.items }

    private fun tile(context: Context, id: Int, title: Int, key: String, icon: Int, color: Int) =
        TileViewContentItem(id, context.getString(title), key, icon, color)

    companion object {
        private val instance = TileViewItemGenerator()

        @JvmStatic
        fun getInstance(): TileViewItemGenerator = instance
    }
}
