/*
 * Panel media call of the id of the current date-widget image (a JSON string).
 * GET <base>/MediaService/getLastDateWidgetImageId (the stand-in server serves the same table).
 */
package com.lannedor.mbank.network.service;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MediaService {

    @GET("MediaService/getLastDateWidgetImageId")
    Call<String> getLastDateWidgetImageId();
}
