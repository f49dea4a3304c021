/*
 * Micro-service call of the merchants that take the kala card.
 * Every method is POST <base>/MerchantService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.kalaCard.merchantList.MerchantInfoListRequest;
import com.lannedor.mbank.network.kalaCard.merchantList.MerchantInfoListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MerchantService {

    @POST("MerchantService/getMerchantInfoList")
    Call<MerchantInfoListResponse> getMerchantInfoList(@Body MerchantInfoListRequest request);
}
