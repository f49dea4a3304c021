/*
 * Bank API calls of cheque books, cheque sheets and transferred cheques.
 * Every method is POST <base>/ChequeService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.ChequeBookListRequest;
import com.lannedor.mbank.network.request.ChequeListRequest;
import com.lannedor.mbank.network.request.RegisterChequeRequest;
import com.lannedor.mbank.network.request.RemoveChequeRequest;
import com.lannedor.mbank.network.request.TransferChequeListRequest;
import com.lannedor.mbank.network.response.ChequeBookListResponse;
import com.lannedor.mbank.network.response.ChequeListResponse;
import com.lannedor.mbank.network.response.RegisterChequeResponse;
import com.lannedor.mbank.network.response.RemoveChequeResponse;
import com.lannedor.mbank.network.response.TransferChequeListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation of this interface, and each method returns a Call that sends
 * nothing until the caller runs it with execute or enqueue. Three calls read cheque books, cheque
 * sheets and transferred cheques, and two change a cheque by registering or removing it, each with
 * its own request and response type.
 */
public interface ChequeService {

    @POST("ChequeService/getChequeBookList")
    Call<ChequeBookListResponse> getChequeBookList(@Body ChequeBookListRequest request);

    @POST("ChequeService/getChequeList")
    Call<ChequeListResponse> getChequeList(@Body ChequeListRequest request);

    @POST("ChequeService/getTransferChequeList")
    Call<TransferChequeListResponse> getTransferChequeList(@Body TransferChequeListRequest request);

    /**
     * A Call runs only once, so retrying a failed register or remove needs clone() or a fresh
     * call.
     */
    @POST("ChequeService/registerCheque")
    Call<RegisterChequeResponse> registerCheque(@Body RegisterChequeRequest request);

    @POST("ChequeService/removeCheque")
    Call<RemoveChequeResponse> removeCheque(@Body RemoveChequeRequest request);
}
