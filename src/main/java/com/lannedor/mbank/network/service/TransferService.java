/*
 * Bank API calls of transfers: the limits per transfer type, a deposit-to-deposit transfer and a
 * card transfer.
 * Every method is POST <base>/TransferService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.CardTransferRequest;
import com.lannedor.mbank.network.request.MoneyTransferRulesRequest;
import com.lannedor.mbank.network.request.NormalTransferRequest;
import com.lannedor.mbank.network.response.CardTransferResponse;
import com.lannedor.mbank.network.response.NormalTransferResponse;
import com.lannedor.mbank.network.response.TransferConstraintResponseBeanClient;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TransferService {

    @POST("TransferService/getRules")
    Call<TransferConstraintResponseBeanClient> getRules(@Body MoneyTransferRulesRequest request);

    @POST("TransferService/normalTransfer")
    Call<NormalTransferResponse> normalTransfer(@Body NormalTransferRequest request);

    @POST("TransferService/cardTransfer")
    Call<CardTransferResponse> cardTransfer(@Body CardTransferRequest request);
}
