/*
 * Bill server call of a bill inquiry (the reply fills the request's own class), and the bill
 * payments by card or deposit that BillTransaction sends.
 * Every method is POST <base>/BillService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.BillinquiryRequest;

import com.lannedor.mbank.network.request.BillCardPaymentRequest;
import com.lannedor.mbank.network.request.BillDepositPaymentRequest;
import com.lannedor.mbank.network.response.BillPaymentResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BillService {

    @POST("BillService/getBillInquiry")
    Call<BillinquiryRequest> getBillInquiry(@Body BillinquiryRequest request);

    @POST("BillService/payBillByCard")
    Call<BillPaymentResponse> payBillByCard(@Body BillCardPaymentRequest request);

    @POST("BillService/payBillByDeposit")
    Call<BillPaymentResponse> payBillByDeposit(@Body BillDepositPaymentRequest request);
}
