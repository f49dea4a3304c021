/*
 * Panel calls that the start screen makes through the application component: the daily
 * recommendation and the "do you know" tips newer than a tip id.
 * GET <panel base>/ApiService_dagger/<method> (the stand-in server serves the same table).
 */
package com.lannedor.mbank.core.network.service;

import com.lannedor.mbank.core.pojo.dailyRecommends.DailyRecommends;
import com.lannedor.mbank.model.TipModels;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService_dagger {

    @GET("ApiService_dagger/getDailyRecommendation")
    Observable<DailyRecommends> getDailyRecommendation();

    @GET("ApiService_dagger/getDoYouKnow")
    Observable<List<TipModels>> getDoYouKnow(@Query("lastTipId") Long lastTipId);
}
