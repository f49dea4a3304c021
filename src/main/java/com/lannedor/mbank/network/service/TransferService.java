/*
 * Bank API calls of transfers: the limits per transfer type, deposit-to-deposit, card, ACH (Paya),
 * RTGS (Satna) and institutional transfers.
 * Every method is POST <base>/TransferService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.request.AchTransferRequest;
import com.lannedor.mbank.network.request.CardTransferRequest;
import com.lannedor.mbank.network.request.InstitutionalTransferRequest;
import com.lannedor.mbank.network.request.MoneyTransferRulesRequest;
import com.lannedor.mbank.network.request.NormalTransferRequest;
import com.lannedor.mbank.network.request.RtgsNormalTransferRequest;
import com.lannedor.mbank.network.response.AchNormalTransferResponse;
import com.lannedor.mbank.network.response.CardTransferResponse;
import com.lannedor.mbank.network.response.InstitutionalTransferResponse;
import com.lannedor.mbank.network.response.NormalTransferResponse;
import com.lannedor.mbank.network.response.RtgsTransferResponse;
import com.lannedor.mbank.network.response.TransferConstraintResponseBeanClient;
import com.lannedor.mbank.network.response.TransferReasonsResponse;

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

    @POST("TransferService/achTransfer")
    Call<AchNormalTransferResponse> achTransfer(@Body AchTransferRequest request);

    @POST("TransferService/rtgsTransfer")
    Call<RtgsTransferResponse> rtgsTransfer(@Body RtgsNormalTransferRequest request);

    @POST("TransferService/institutionalTransfer")
    Call<InstitutionalTransferResponse> institutionalTransfer(@Body InstitutionalTransferRequest request);

    /**
     * The reasons an IBAN transfer can be declared for (reason_list of code and description).
     */
    @POST("TransferService/getTransferReasons")
    Call<TransferReasonsResponse> getTransferReasons(@Body BaseRequest request);
}
