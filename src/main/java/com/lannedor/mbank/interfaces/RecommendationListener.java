/*
 * Taps on the daily recommendation: the recommendation itself, or its delete button with its id.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.core.pojo.dailyRecommends.DailyRecommendation;

public abstract class RecommendationListener {
    public abstract void onRecommendClicked(DailyRecommendation recommendation);

    public abstract void onDeleteRecommendClicked(int id);
}
