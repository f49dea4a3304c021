/*
 * One recommendation of the dashboard slider, as the recommender server sends it: a dismissed one is
 * remembered by its scope and scopeRecommendId, and a tap opens its fragment id.
 */
package com.lannedor.mbank.view.recommend

data class WidgetRecommend(
    val scope: String? = null,
    val scopeRecommendId: String? = null,
    val title: String? = null,
    val content: String? = null,
    val imageUrl: String? = null,
    val fragmentId: Int = 0
)
