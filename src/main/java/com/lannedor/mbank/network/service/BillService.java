/*
 * Bill server call of a bill inquiry; the reply fills the request's own class.
 * Every method is POST <base>/BillService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.BillinquiryRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BillService {

    @POST("BillService/getBillInquiry")
    Call<BillinquiryRequest> getBillInquiry(@Body BillinquiryRequest request);
}
