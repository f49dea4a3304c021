/*
 * Bank API call of the user's credentials for the cloud backup.
 * Every method is POST <base>/CloudService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.CloudInfoRequest;
import com.lannedor.mbank.network.request.CloudInfoResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CloudService {

    @POST("CloudService/getInformation")
    Call<CloudInfoResponse> getInformation(@Body CloudInfoRequest request);
}
