/*
 * Retrofit endpoint declarations for the SSO service. Each method returns an unstarted Call that
 * the caller must execute or enqueue, and each path is resolved against the base URL of the
 * Retrofit instance that builds the interface.
 */
package com.lannedor.sso.service

import com.lannedor.sso.service.model.SSOApiModels
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface SSOApiInterface {
    @POST("loginOrRegister")
    fun getLoginOrRegisterResponse(@Body loginOrRegisterRequest: SSOApiModels.LoginOrRegisterRequest): Call<SSOApiModels.LoginOrRegisterResponse>

    /**
     * The authorization value is sent as given in the header, and scope and extra go as query
     * parameters; all three are non-null Strings.
     */
    @GET("tokenForScope")
    fun getTokenForScopeResponse(@Header("Authorization") authorization: String, @Query("scope") scope: String,@Query("extra")extra:String  ): Call<SSOApiModels.TokenForScopeResponse>

    /**
     * Client and DeviceId travel as headers and the mobile number in the JSON body;
     * validateMobileNumber below uses the same headers.
     */
    @POST("declareMobileNumber")
    fun declareMobileNumber(@Header("Client") client: String, @Header("DeviceId") deviceId:String, @Body declareMobileNumberRequest: SSOApiModels.DeclareMobileNumberRequest): Call<SSOApiModels.DeclareMobileNumberResponse>

    @POST("validateMobileNumber")
    fun validateMobileNumber(@Header("Client") client: String, @Header("DeviceId") deviceId:String, @Body validateMobileNumberRequest: SSOApiModels.ValidateMobileNumberRequest): Call<SSOApiModels.ValidateMobileNumberResponse>
}
