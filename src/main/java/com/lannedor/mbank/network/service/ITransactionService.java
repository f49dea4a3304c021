/*
 * Personal-accountant calls: enrich statement items with category, terminal and notes (the SSO
 * token in the Authorization header), and the categories of a terminal.
 * Every method is POST <base>/ITransactionService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.CategoryRequest;
import com.lannedor.mbank.network.request.EnrichListRequestModel;
import com.lannedor.mbank.network.response.CategoryResponse;
import com.lannedor.mbank.network.response.TransactionDataResponseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ITransactionService {

    @POST("ITransactionService/enrichList")
    Call<TransactionDataResponseModel> enrichList(@Header("Authorization") String authorization, @Body List<EnrichListRequestModel> items);

    @POST("ITransactionService/getCategory")
    Call<CategoryResponse> getCategory(@Body CategoryRequest request);
}
