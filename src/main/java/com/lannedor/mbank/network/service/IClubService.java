/*
 * Club credit calls: the bank club score of a cif, and the SSO club credit of a token
 * (the package name travels as the Client header).
 * Every method is POST <base>/IClubService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.ClubRequest;
import com.lannedor.mbank.network.request.CreditResponse;
import com.lannedor.mbank.network.response.ClubResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface IClubService {

    @POST("IClubService/getCredit")
    Call<ClubResponse> getCredit(@Body ClubRequest request);

    @POST("IClubService/getSsoCredit")
    Call<CreditResponse> getCredit(@Header("Authorization") String token, @Header("Client") String packageName);
}
