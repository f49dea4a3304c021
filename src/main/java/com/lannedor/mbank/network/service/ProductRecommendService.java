/*
 * Recommender call of the slider's product recommendations, with the recommender
 * token in the Authorization header.
 * Every method is POST <base>/ProductRecommendService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.view.recommend.DayRecommendRequest;
import com.lannedor.mbank.view.recommend.DayRecommendResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ProductRecommendService {

    @POST("ProductRecommendService/getSliderRecommendations")
    Call<DayRecommendResponse> getSliderRecommendations(@Header("Authorization") String authorization, @Body DayRecommendRequest request);
}
