/*
 * Charge server calls of the charge and internet package products.
 * Every method is POST <base>/ChargeService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.ChargeProductRequest;
import com.lannedor.mbank.network.response.ChargeProductResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChargeService {

    @POST("ChargeService/getChargeProduct")
    Call<ChargeProductResponse> getChargeProduct(@Body ChargeProductRequest request);

    @POST("ChargeService/getChargeProductFromRest")
    Call<ChargeProductResponse> getChargeProductFromRest(@Body ChargeProductRequest request);
}
