/*
 * Push server calls: the push encryption key, its acknowledgement, the display
 * acknowledgement of a notification, and the device that receives the user's pushes.
 * Every method is POST <base>/NotificationService/<method name> with the request as JSON body (the stand-in
 * server serves the same table).
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.GetDefaultPushReceiverDeviceRequest;
import com.lannedor.mbank.network.request.GetPushEncryptionKeyRequest;
import com.lannedor.mbank.network.request.NotificationAckRequest;
import com.lannedor.mbank.network.request.PushEncryptionKeyAckRequest;
import com.lannedor.mbank.network.response.GetDefaultPushReceiverDeviceResponse;
import com.lannedor.mbank.network.response.GetPushEncryptionKeyResponse;
import com.lannedor.mbank.network.response.NotificationAckResponse;
import com.lannedor.mbank.network.response.PushEncryptionKeyAckResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationService {

    @POST("NotificationService/getEncryptionKey")
    Call<GetPushEncryptionKeyResponse> getEncryptionKey(@Body GetPushEncryptionKeyRequest request);

    @POST("NotificationService/sendEncryptionKeyAck")
    Call<PushEncryptionKeyAckResponse> sendEncryptionKeyAck(@Body PushEncryptionKeyAckRequest request);

    @POST("NotificationService/notificationAck")
    Call<NotificationAckResponse> notificationAck(@Body NotificationAckRequest request);

    @POST("NotificationService/getDefaultPushReceiverDevice")
    Call<GetDefaultPushReceiverDeviceResponse> getDefaultPushReceiverDevice(@Body GetDefaultPushReceiverDeviceRequest request);
}
