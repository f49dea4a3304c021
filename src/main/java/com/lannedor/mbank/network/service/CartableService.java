/*
 * Bank API calls on multi-signature cartable entries: the list, and approve or deny, cancel, execute.
 * Every method is POST <base>/CartableService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.CartableApproveRequest;
import com.lannedor.mbank.network.request.CartableCancelRequest;
import com.lannedor.mbank.network.request.CartableExecuteRequest;
import com.lannedor.mbank.network.request.GetCartablesRequest;
import com.lannedor.mbank.network.response.CartableBean;
import com.lannedor.mbank.network.response.GetCartablesResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CartableService {

    @POST("CartableService/getCartables")
    Call<GetCartablesResponse> getCartables(@Body GetCartablesRequest request);

    @POST("CartableService/cancelCartable")
    Call<CartableBean> cancelCartable(@Body CartableCancelRequest request);

    @POST("CartableService/executeCartable")
    Call<CartableBean> executeCartable(@Body CartableExecuteRequest request);

    @POST("CartableService/approveCartable")
    Call<CartableBean> approveCartable(@Body CartableApproveRequest request);
}
