/*
 * Bank API call of the institutes that take institutional transfers.
 * Every method is POST <base>/Public/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.InstituteListRequest;
import com.lannedor.mbank.network.response.InstituteListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Public {

    @POST("Public/instituteList")
    Call<InstituteListResponse> instituteList(@Body InstituteListRequest request);
}
