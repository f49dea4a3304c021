/*
 * The recommendations of the day sent by the panel server, kept as JSON in the shared preferences.
 */
package com.lannedor.mbank.core.pojo.dailyRecommends

import com.google.gson.annotations.SerializedName

data class DailyRecommends(
    @SerializedName("recommendations")
    var recommendations: List<DailyRecommendation>? = null
)
