/*
 * Local Sugar ORM record for one promotion entry, identified by promotionId, with display text,
 * link, image, color, type and an intent key; COL_PROMOTION_ID names its column for queries.
 */
package com.lannedor.mbank.databaseModel

import com.lannedor.mbank.interfaces.IRecommend
import com.orm.SugarRecord

class Recommend : SugarRecord, IRecommend {
    
    companion object {
        const val COL_PROMOTION_ID = "PROMOTION_ID"
    }

    var promotionId: Long? = null
    var title: String? = null
    var subtitle: String? = null
    var url: String? = null
    var imageUrl: String? = null
    var color: String? = null
    var type: Int? = null
    var intentKey: String? = null

    constructor()

    constructor(promotionId: Long, title: String?, subtitle: String?, url: String?, imageUrl: String?, color: String?, type: Int?, intentKey: String?) {
        this.promotionId = promotionId
        this.title = title
        this.subtitle = subtitle
        this.url = url
        this.imageUrl = imageUrl
        this.color = color
        this.type = type
        this.intentKey = intentKey
    }

    /**
     * IRecommend reads its description from subtitle and its main title from title, so these two
     * fields serve both interfaces.
     */
    override fun getDescription(): String? {
        return subtitle
    }

    override fun getMainTitle(): String? {
        return title
    }


}
