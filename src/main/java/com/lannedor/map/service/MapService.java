/*
 * Loads branch points from the map server (GET <base>MapService/getMapPoints). getMapPoints asks for the points within a radius of a
 * position; radius and position 0 ask for every point. The base URL is set by the host app before
 * the map opens, and the Retrofit client is rebuilt only when that URL changes.
 */
package com.lannedor.map.service;

import com.lannedor.map.model.PointListResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class MapService {

    private static String baseUrl;
    private static MapApi api;

    private MapService() {
    }

    /**
     * The relative path below resolves under this URL, so a trailing slash is added when missing.
     */
    public static synchronized void setBaseUrl(String url) {
        if (url != null && !url.endsWith("/"))
            url = url + "/";
        if (url == null || !url.equals(baseUrl)) {
            baseUrl = url;
            api = null;
        }
    }

    private static synchronized MapApi getApi() {
        if (baseUrl == null)
            throw new IllegalStateException("Map base URL is not set");
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(MapApi.class);
        }
        return api;
    }

    public static Call<PointListResponse> getMapPoints(float distance, double latitude, double longitude) {
        return getApi().getMapPoints(distance, latitude, longitude);
    }

    interface MapApi {
        @GET("MapService/getMapPoints")
        Call<PointListResponse> getMapPoints(@Query("distance") float distance,
                                             @Query("latitude") double latitude,
                                             @Query("longitude") double longitude);
    }
}
