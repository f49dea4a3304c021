/*
 * Reply of the recommender's slider request, cached as it is until the next refresh.
 */
package com.lannedor.mbank.view.recommend

data class DayRecommendResponse(val widgetRecommends: List<WidgetRecommend>? = null)
