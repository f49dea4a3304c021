/*
 * Request body with one id field; the empty constructor leaves id null.
 */
package com.lannedor.mbank.network.request

import com.google.gson.annotations.SerializedName

class RecommendNotificationClickRequest {
    @SerializedName("id")
    var id: Long? = null

    constructor() {}
    constructor(id: Long) {
        this.id = id
    }
}
