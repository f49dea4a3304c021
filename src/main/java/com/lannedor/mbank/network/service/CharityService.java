/*
 * Calls of the charity service (CharityServiceGenerator's client): a page of its projects and the
 * payment of a donation. A refused donation comes back non-2xx with a CharityPaymentFailedMessage.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.logic.charity.Charity;
import com.lannedor.mbank.network.logic.charity.payment.CharityPaymentResponse;
import com.lannedor.mbank.network.request.CharityPaymentRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CharityService {

    @GET("charity/projects")
    Call<List<Charity>> getProjects(@Query("page") int page, @Query("size") int size);

    @POST("charity/payment")
    Call<CharityPaymentResponse> pay(@Body CharityPaymentRequest request);
}
