/*
 * Bank API calls of the user's loans and their instalments, and of paying an instalment from a
 * deposit or a card.
 * Every method is POST <base>/LoanService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.CardPayLoanRequest;
import com.lannedor.mbank.network.request.LoanDetailRequest;
import com.lannedor.mbank.network.request.LoanListRequest;
import com.lannedor.mbank.network.request.PayLoanRequest;
import com.lannedor.mbank.network.response.CardPayLoanResponse;
import com.lannedor.mbank.network.response.LoanDetailResponse;
import com.lannedor.mbank.network.response.LoanListResponse;
import com.lannedor.mbank.network.response.PayLoanResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoanService {

    @POST("LoanService/getLoanList")
    Call<LoanListResponse> getLoanList(@Body LoanListRequest request);

    @POST("LoanService/getLoanDetail")
    Call<LoanDetailResponse> getLoanDetail(@Body LoanDetailRequest request);

    @POST("LoanService/payLoan")
    Call<PayLoanResponse> payLoan(@Body PayLoanRequest request);

    @POST("LoanService/cardPayLoan")
    Call<CardPayLoanResponse> cardPayLoan(@Body CardPayLoanRequest request);
}
