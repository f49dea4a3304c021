/*
 * Sugar ORM record for a transaction category, with companion constants naming its table and
 * columns for hand-written queries.
 */
package com.lannedor.mbank.databaseModel

import com.orm.SugarRecord

class CategoryTransaction : SugarRecord() {

    var code: String? = null
    var imageId: String? = null
    var darkColor: String? = null
    var lightColor: String? = null
    /**
     * userId, categoryId and type default to 0 until assigned, while parentId stays null unless
     * set.
     */
    var userId: Int = 0
    var categoryId: Int = 0
    var parentId: Int? = null
    var name: String? = null
    var type: Int = 0
    var oldName: String? = null

    companion object {

        const val TABLE_NAME = "CATEGORY_TRANSACTION"
        const val CATEGORY_ID_COLUMN = "CATEGORY_ID"
        const val CODE_COLUMN = "CODE"
        const val IMAGE_ID_COLUMN = "IMAGE_ID"
        const val DARK_COLOR_COLUMN = "DARK_COLOR"
        const val LIGHT_COLOR_COLUMN = "LIGHT_COLOR"
        const val USER_ID_COLUMN = "USER_ID"
        const val PARENT_ID_COLUMN = "PARENT_ID"
        const val NAME_COLUMN = "NAME"
        /**
         * This value names the column derived from the type field, like the other column
         * constants, so queries must use the constant rather than retyping the name.
         */
        const val TYPE_COLUMN = "TYPE"
        const val OLD_NAME_COLUMN = "OLD_NAME"

    }
}
