/*
 * Bank API calls of the user's loans and their instalments.
 * Every method is POST <base>/LoanService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.LoanDetailRequest;
import com.lannedor.mbank.network.request.LoanListRequest;
import com.lannedor.mbank.network.response.LoanDetailResponse;
import com.lannedor.mbank.network.response.LoanListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoanService {

    @POST("LoanService/getLoanList")
    Call<LoanListResponse> getLoanList(@Body LoanListRequest request);

    @POST("LoanService/getLoanDetail")
    Call<LoanDetailResponse> getLoanDetail(@Body LoanDetailRequest request);
}
