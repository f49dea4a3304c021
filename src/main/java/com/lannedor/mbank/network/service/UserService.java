/*
 * Bank API calls of the user: public key, key exchange, login, accounts, owner names, scheduled
 * events, national code check, the rules agreement, the change of the mobile bank password and of
 * the username, and the card's one-time password, which the bank sends by SMS to the card owner.
 * Every method is POST <base>/UserService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.AccountListRequest;
import com.lannedor.mbank.network.request.AgreementRequest;
import com.lannedor.mbank.network.request.AutoEventListRequest;
import com.lannedor.mbank.network.request.ChangePasswordRequest;
import com.lannedor.mbank.network.request.ChangeUsernameRequest;
import com.lannedor.mbank.network.request.CheckNationalCodeRequest;
import com.lannedor.mbank.network.request.CheckNationalCodeResponse;
import com.lannedor.mbank.network.request.KeyExchangeRequest;
import com.lannedor.mbank.network.request.LoginRequest;
import com.lannedor.mbank.network.request.OTPRequest;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.request.PublicKeyRequest;
import com.lannedor.mbank.network.response.AccountListResponse;
import com.lannedor.mbank.network.response.AutoEventListResponse;
import com.lannedor.mbank.network.response.ChangePasswordResponse;
import com.lannedor.mbank.network.response.ChangeUsernameResponse;
import com.lannedor.mbank.network.response.KeyExchangeResponse;
import com.lannedor.mbank.network.response.LoginResponse;
import com.lannedor.mbank.network.response.OTPResponse;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.response.PublicKeyResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserService {

    @POST("UserService/getPublicKey")
    Call<PublicKeyResponse> getPublicKey(@Body PublicKeyRequest request);

    @POST("UserService/exchangeKey")
    Call<KeyExchangeResponse> exchangeKey(@Body KeyExchangeRequest request);

    @POST("UserService/login")
    Call<LoginResponse> login(@Body LoginRequest request);

    @POST("UserService/loginV2")
    Call<LoginResponse> loginV2(@Body LoginRequest request);

    @POST("UserService/getAccounts")
    Call<AccountListResponse> getAccounts(@Body AccountListRequest request);

    @POST("UserService/getOwner")
    Call<OwnerResponse> getOwner(@Body OwnerRequest request);

    @POST("UserService/getAutoEventList")
    Call<AutoEventListResponse> getAutoEventList(@Body AutoEventListRequest request);

    @POST("UserService/checkNationalCode")
    Call<CheckNationalCodeResponse> checkNationalCode(@Body CheckNationalCodeRequest request);

    @POST("UserService/agree")
    Call<Void> agree(@Body AgreementRequest request);

    @POST("UserService/changePassword")
    Call<ChangePasswordResponse> changePassword(@Body ChangePasswordRequest request);

    @POST("UserService/getCardOtp")
    Call<OTPResponse> getCardOtp(@Body OTPRequest request);

    @POST("UserService/changeUsername")
    Call<ChangeUsernameResponse> changeUsername(@Body ChangeUsernameRequest request);
}
