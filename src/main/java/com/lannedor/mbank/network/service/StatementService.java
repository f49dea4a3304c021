/*
 * Bank API calls of balances and statements of deposits, cards and kala cards.
 * Every method is POST <base>/StatementService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.network.kalaCard.KalaCardBalanceRequest;
import com.lannedor.mbank.network.kalaCard.KalaCardBalanceResponse;
import com.lannedor.mbank.network.kalaCard.KalaCardStatementRequest;
import com.lannedor.mbank.network.kalaCard.KalaCardStatementResponse;
import com.lannedor.mbank.network.request.CardStatementRequest;
import com.lannedor.mbank.network.request.DepositBalanceRequest;
import com.lannedor.mbank.network.request.DepositStatementRequest;
import com.lannedor.mbank.network.request.EmailDepositStatementRequest;
import com.lannedor.mbank.network.request.GroupDepositStatementRequest;
import com.lannedor.mbank.network.response.CardStatementResponse;
import com.lannedor.mbank.network.response.DepositBalanceResponse;
import com.lannedor.mbank.network.response.DepositStatementResponse;
import com.lannedor.mbank.network.response.GroupDepositStatementResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit turns each method into a POST to a path under the client's base URL, sends the request
 * object as the JSON body and converts the reply into the declared response type. The calls are
 * lazy: nothing goes out until the returned Call is executed or enqueued.
 */
public interface StatementService {

    /**
     * Two overloads share the name getDepositStatement, and only the argument type picks the
     * endpoint: a GroupDepositStatementRequest posts to getGroupDepositStatement, while a
     * DepositStatementRequest posts to getDepositStatement.
     */
    @POST("StatementService/getGroupDepositStatement")
    Call<GroupDepositStatementResponse> getDepositStatement(@Body GroupDepositStatementRequest request);

    @POST("StatementService/getDepositStatement")
    Call<DepositStatementResponse> getDepositStatement(@Body DepositStatementRequest request);

    @POST("StatementService/getDepositBalance")
    Call<DepositBalanceResponse> getDepositBalance(@Body DepositBalanceRequest request);

    @POST("StatementService/getCardStatement")
    Call<CardStatementResponse> getCardStatement(@Body CardStatementRequest request);

    /**
     * The reply is typed as the bare BaseResponse, so callers read only the fields common to every
     * reply.
     */
    @POST("StatementService/emailDepositStatement")
    Call<BaseResponse> emailDepositStatement(@Body EmailDepositStatementRequest request);

    /**
     * The kala card calls take and return types from the kalaCard package, not the request and
     * response packages the other methods use.
     */
    @POST("StatementService/getKalaCardBalance")
    Call<KalaCardBalanceResponse> getKalaCardBalance(@Body KalaCardBalanceRequest request);

    @POST("StatementService/getKalaCardStatement")
    Call<KalaCardStatementResponse> getKalaCardStatement(@Body KalaCardStatementRequest request);
}
