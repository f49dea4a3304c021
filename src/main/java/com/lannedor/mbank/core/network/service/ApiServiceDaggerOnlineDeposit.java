/*
 * Open-deposit service calls, the deposit identified by its open-deposit token: status, card
 * owner, payment check, mobile-bank setup, first and second card PIN.
 * POST <open-deposit base>/ApiServiceDaggerOnlineDeposit/<method> (the stand-in server serves the
 * same table).
 */
package com.lannedor.mbank.core.network.service;

import com.lannedor.mbank.network.openDeposit.changeSecondPin.SetSecondPinRequest;
import com.lannedor.mbank.network.openDeposit.changeSecondPin.SetSecondPinResponse;
import com.lannedor.mbank.network.openDeposit.checkPayment.CheckPaymentRequest;
import com.lannedor.mbank.network.openDeposit.checkPayment.CheckPaymentResponse;
import com.lannedor.mbank.network.openDeposit.generateCardPin.GenerateCardPinRequestOnlineDeposit;
import com.lannedor.mbank.network.openDeposit.generateCardPin.GenerateCardPinResponse;
import com.lannedor.mbank.network.openDeposit.setCardOwner.OpenDepositSetCardOwnerRequest;
import com.lannedor.mbank.network.openDeposit.setCardOwner.OpenDepositSetCardOwnerResponce;
import com.lannedor.mbank.network.openDeposit.setupMobileBank.SetupMobileBankRequest;
import com.lannedor.mbank.network.openDeposit.setupMobileBank.SetupMobileBankResponse;
import com.lannedor.mbank.view.openDepositView.pojo.OpenDepositStatusRequest;
import com.lannedor.mbank.view.openDepositView.pojo.OpenDepositStatusResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every call is a POST whose body Gson turns into JSON. With the RxJava 2 adapter, a request goes
 * out only when the Observable is subscribed, and each subscription sends a new one. A non-2xx
 * reply ends the stream with an HttpException. The paths are relative, so each is appended to the
 * open-deposit base address.
 */
public interface ApiServiceDaggerOnlineDeposit {

    /**
     * The request carries the open-deposit token that identifies the deposit.
     */
    @POST("ApiServiceDaggerOnlineDeposit/getStatusOpenDeposit")
    Observable<OpenDepositStatusResponse> getStatusOpenDeposit(@Body OpenDepositStatusRequest request);

    /**
     * Response class name is kept exactly as spelled by the network package.
     */
    @POST("ApiServiceDaggerOnlineDeposit/setCardOwner")
    Observable<OpenDepositSetCardOwnerResponce> setCardOwner(@Body OpenDepositSetCardOwnerRequest request);

    @POST("ApiServiceDaggerOnlineDeposit/checkPayment")
    Observable<CheckPaymentResponse> checkPayment(@Body CheckPaymentRequest request);

    @POST("ApiServiceDaggerOnlineDeposit/setupMobileBank")
    Observable<SetupMobileBankResponse> setupMobileBank(@Body SetupMobileBankRequest request);

    /**
     * Unlike the card-issuance version, the deposit is named by its request body rather than by a
     * path id; both share GenerateCardPinResponse.
     */
    @POST("ApiServiceDaggerOnlineDeposit/generateCardPin")
    Observable<GenerateCardPinResponse> generateCardPin(@Body GenerateCardPinRequestOnlineDeposit request);

    /**
     * Shares SetSecondPinResponse with the card-issuance setSecondPin; only the request type
     * differs.
     */
    @POST("ApiServiceDaggerOnlineDeposit/setSecondPin")
    Observable<SetSecondPinResponse> setSecondPin(@Body SetSecondPinRequest request);
}
