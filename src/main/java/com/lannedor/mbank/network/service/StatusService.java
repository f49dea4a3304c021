/*
 * Bank API call of the state of scheduled transfers.
 * Every method is POST <base>/StatusService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.AutoTransferStatusRequest;
import com.lannedor.mbank.network.response.AutoTransferStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StatusService {

    @POST("StatusService/getAutoTransferStatus")
    Call<AutoTransferStatusResponse> getAutoTransferStatus(@Body AutoTransferStatusRequest request);
}
