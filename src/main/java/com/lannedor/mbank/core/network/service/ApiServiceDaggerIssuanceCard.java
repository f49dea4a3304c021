/*
 * Card issuance service calls on one issuance (its id in the path): first and second card PIN;
 * and the list of the user's issuances (getIssueList, with the login's bearer token).
 * POST <card-issue base>/ApiServiceDaggerIssuanceCard/<method>/<issuanceId> (the stand-in server
 * serves the same table).
 */
package com.lannedor.mbank.core.network.service;

import com.lannedor.mbank.core.pojo.issuanceCard.IssueListRequest;
import com.lannedor.mbank.core.pojo.issuanceCard.IssueListResponse;
import com.lannedor.mbank.network.openDeposit.changeSecondPin.SetSecondPinRequestIssuanceCard;
import com.lannedor.mbank.network.openDeposit.changeSecondPin.SetSecondPinResponse;
import com.lannedor.mbank.network.openDeposit.generateCardPin.GenerateCardPinRequestIssuanceCard;
import com.lannedor.mbank.network.openDeposit.generateCardPin.GenerateCardPinResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiServiceDaggerIssuanceCard {

    @POST("ApiServiceDaggerIssuanceCard/generateCardPin/{issuanceId}")
    Observable<GenerateCardPinResponse> generateCardPin(@Path("issuanceId") int issuanceId, @Body GenerateCardPinRequestIssuanceCard request);

    @POST("ApiServiceDaggerIssuanceCard/setSecondPin/{issuanceId}")
    Observable<SetSecondPinResponse> setSecondPin(@Path("issuanceId") int issuanceId, @Body SetSecondPinRequestIssuanceCard request);

    @POST("ApiServiceDaggerIssuanceCard/getIssueList")
    Observable<IssueListResponse> getIssueList(@Header("Authorization") String authorization, @Body IssueListRequest request);
}
