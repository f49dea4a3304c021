/*
 * Stores three kinds of home-screen tile in one Sugar record: an app shortcut, a charge package or
 * a promotion. Each typed constructor fills only its kind's fields and stamps hotShortcutType with
 * the matching HotShortcutType name, so readers should branch on that string, since other kinds'
 * fields keep their defaults. The record also serves as an IRecommend that exposes title and
 * subtitle.
 */
package com.lannedor.mbank.databaseModel

import com.lannedor.mbank.component.AppPageFragment
import com.lannedor.mbank.enums.HotShortcutType
import com.lannedor.mbank.enums.TileItemType
import com.lannedor.mbank.interfaces.IRecommend
import com.orm.SugarRecord

class HotShortcut : SugarRecord, IRecommend {

    /*comomn*/
    lateinit var hotShortcutType: String

    /*Shortcuts*/
    var fragment_id: Int? = 0
    var title: String? = null
    var isShow: Boolean? = false
    var key: String? = null
    var iconDrawble: Int? = 0
    /**
     * Only the shortcut constructor assigns this lateinit property, so reading it on a
     * charge-package or promotion record throws UninitializedPropertyAccessException.
     */
    lateinit var itemType: TileItemType
    var position: Long? = -1
    var fragment: AppPageFragment? = null

    /*chargePackage*/
    var productId: Int? = null
    var subtitle: String? = null
    var chargeColor: Int? = null

    /*paboom*/
    var promotionId: Long? = null
    var url: String? = null
    var imageUrl: String? = null
    var color: String? = null
    var type: Int? = null
    var intentKey: String? = null

    /**
     * Leaves hotShortcutType and itemType unassigned, so both must be set before they are read;
     * Sugar uses a no-argument constructor to rebuild records from rows.
     */
    constructor()

    constructor(fragment_id: Int?,
                title: String?,
                isShow: Boolean?,
                key: String?,
                iconDrawble: Int,
                itemType: TileItemType,
                fragment: AppPageFragment?) {
        this.fragment_id = fragment_id
        this.title = title
        this.isShow = isShow
        this.key = key
        this.iconDrawble = iconDrawble
        this.itemType = itemType
        this.fragment = fragment
        // The enum's name string is stored rather than the enum itself, so comparisons must use
        // HotShortcutType.X.name.
        this.hotShortcutType = HotShortcutType.SHORTCUTS.name
    }

    constructor(productId: Int,
                title: String,
                subtitle: String,
                chargeColor: Int) {
        this.productId = productId
        this.title = title
        this.subtitle = subtitle
        this.chargeColor = chargeColor
        this.hotShortcutType = HotShortcutType.CHARGE_PACKAGE.name
    }

    /* Recommend */
    override fun getDescription(): String? {
        // Only the charge-package and promotion constructors set subtitle, so a shortcut tile
        // returns null here.
        return subtitle
    }

    override fun getMainTitle(): String? {
        return title
    }

    constructor(promotionId: Long?,
                title: String?,
                subtitle: String?,
                url: String?,
                imageUrl: String?,
                color: String?,
                type: Int?,
                intentKey: String?) {

        this.promotionId = promotionId
        this.title = title
        this.subtitle = subtitle
        this.url = url
        this.imageUrl = imageUrl
        this.color = color
        this.type = type
        this.intentKey = intentKey
        this.hotShortcutType = HotShortcutType.PAYBOOM.name
    }
}
