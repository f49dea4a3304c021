/*
 * Charge server calls of the charge and internet package products.
 * Every method is POST <base>/ChargeService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.ChargePinRequest;
import com.lannedor.mbank.network.request.ChargeProductRequest;
import com.lannedor.mbank.network.request.TopUpRequest;
import com.lannedor.mbank.network.response.ChargePinResponse;
import com.lannedor.mbank.network.response.ChargeProductResponse;
import com.lannedor.mbank.network.response.TopUpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChargeService {

    @POST("ChargeService/getChargeProduct")
    Call<ChargeProductResponse> getChargeProduct(@Body ChargeProductRequest request);

    @POST("ChargeService/getChargeProductFromRest")
    Call<ChargeProductResponse> getChargeProductFromRest(@Body ChargeProductRequest request);

    @POST("ChargeService/topUp")
    Call<TopUpResponse> topUp(@Body TopUpRequest request);

    @POST("ChargeService/chargePin")
    Call<ChargePinResponse> chargePin(@Body ChargePinRequest request);
}
