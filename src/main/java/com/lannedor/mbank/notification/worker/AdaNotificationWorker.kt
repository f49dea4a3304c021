/*
 * Processes one incoming push notification on a WorkManager background thread. doWork reads the
 * notification id and the JSON extra data, then parses the data into a NotificationModel. That
 * model is swapped for a decrypted one when it names an encryption version whose key is stored
 * locally. If the model turns the ack off, local checks alone decide whether it is shown.
 * Otherwise the server is told the local verdict, and the server's reply decides display. Display
 * is dispatched by category to NotificationManager.
 */
package com.lannedor.mbank.notification.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lannedor.mbank.MBankApplication
import com.lannedor.mbank.common.SettingManager
import com.lannedor.mbank.databaseModel.PushKey
import com.lannedor.mbank.enums.NotificationType
import com.lannedor.mbank.enums.NotificationType.EVENT
import com.lannedor.mbank.enums.NotificationType.GRAPHICAL
import com.lannedor.mbank.enums.NotificationType.MESSAGING
import com.lannedor.mbank.enums.NotificationType.NAVIGATION
import com.lannedor.mbank.enums.NotificationType.NEW_VERSION
import com.lannedor.mbank.enums.NotificationType.TRANSACTION
import com.lannedor.mbank.enums.RegisterStatus
import com.lannedor.mbank.network.NotificationServiceGenerator
import com.lannedor.mbank.network.request.NotificationAckRequest
import com.lannedor.mbank.network.response.NotificationAckResponse
import com.lannedor.mbank.network.service.NotificationService
import com.lannedor.mbank.notification.NotificationManager
import com.lannedor.mbank.notification.lib.MessagingService
import com.lannedor.mbank.notification.lib.MessagingService.NotificationModel
import com.lannedor.mbank.util.AES
import com.lannedor.mbank.util.AppPref
import com.lannedor.mbank.util.TimeUtil
import com.lannedor.mbank.util.Utils
import com.google.gson.Gson
import com.orm.query.Select
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdaNotificationWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {


    override fun doWork(): Result {
        val inputData = this.inputData
        val notificationId = inputData.getInt("notificationId", -1)
        val notificationExtraData = inputData.getString("extraData")
        // A missing id defaults to -1 and missing extra data to null, and either one skips
        // processing. Success is returned in every case, so WorkManager does not retry.
        if (notificationExtraData != null && notificationId != -1) {
            registerNotificationReceiver(notificationExtraData, notificationId)
        }
        return Result.success()
    }

    /**
     * A version of null or 0 means plaintext. For any other version the key is looked up in the
     * PushKey table that WeeklyCheckingReceiver fills. If no row matches or decryption returns
     * null, the original model comes back unchanged. Otherwise the decrypted text is parsed into a
     * whole new NotificationModel, which replaces the outer one entirely.
     */
    private fun decryptIfRequired(notificationModel: NotificationModel): NotificationModel {
        val encryptionVersion = notificationModel.encryptionVersion
        if (encryptionVersion == null || encryptionVersion == 0)
            return notificationModel
        val pushKey = Select.from(PushKey::class.java).where("ENCRYPTION_VERSION=?", arrayOf(encryptionVersion.toString())).first()
                ?: return notificationModel
        val decryptedNotifExtraData = AES.decrypt(notificationModel.encryptedExtraData, pushKey.encryptionKey)
                ?: return notificationModel
        return Gson().fromJson(decryptedNotifExtraData, NotificationModel::class.java)
    }


    private fun registerNotificationReceiver(notificationExtraData: String, notificationId: Int) {
        var notificationModel = Gson().fromJson(notificationExtraData, NotificationModel::class.java)
        notificationModel = decryptIfRequired(notificationModel)
        sendAck(notificationModel, notificationId, MBankApplication.appContext)
    }

    private fun sendAck(notificationModel: NotificationModel, notificationId: Int, context: Context) {
        // Only a false value skips the server round trip, and in that case local validity alone
        // decides display.
        if (notificationModel.sendAck == false) {
            if (isNotifValidToShow(notificationModel)) {
                showNotification(notificationModel, notificationId, context)
            }
            return
        }
        // isDisplayed carries the local validity verdict. The device, however, displays only when
        // the server answers displayNotification true, so a notification that failed the local
        // check is still shown if the server says so.
        val request = NotificationAckRequest.Builder()
                .publicKey(SettingManager.getInstance().publicKey)
                .deviceId(Utils.getDeviceId(context))
                .mobile(MessagingService.retrievePhoneNumber())
                .notificationDeviceId(notificationModel.adaNotifId)
                .isDisplayed(isNotifValidToShow(notificationModel))
                .clientTimestamp(System.currentTimeMillis())
                .build()
        val service = NotificationServiceGenerator.getInstance().createService(NotificationService::class.java)
        service.notificationAck(request).enqueue(object : Callback<NotificationAckResponse> {
            override fun onResponse(call: Call<NotificationAckResponse>, response: Response<NotificationAckResponse>) {
                // An unsuccessful response, an empty body or a failed call leaves the notification
                // unshown.
                if (response.isSuccessful && response.body() != null && response.body()!!.displayNotification) {
                    showNotification(notificationModel, notificationId, context)
                }
            }

            override fun onFailure(call: Call<NotificationAckResponse>, t: Throwable) {

            }
        })
    }

    private fun showNotification(notificationModel: NotificationModel, notificationId: Int, context: Context) {
        // A null category, or one that maps to no handled type, shows nothing.
        if (notificationModel.category != null)
            when (NotificationType.getByValue(notificationModel.category!!.toInt())) {
                EVENT -> NotificationManager.getInstance().fireEventNotification(notificationModel, notificationId)
                NAVIGATION -> NotificationManager.getInstance().fireNavigationNotification(notificationModel, notificationId)
                MESSAGING -> NotificationManager.getInstance().fireMessagingNotification(notificationModel, notificationId)
                GRAPHICAL -> NotificationManager.getInstance().fireGraphicalNotification(notificationModel, notificationId)
                // NEW_VERSION uses neither the model nor the notification id.
                NEW_VERSION -> NotificationManager.getInstance().fireNewVersionNotification()
                // TRANSACTION is fired without the notification id.
                TRANSACTION -> NotificationManager.getInstance().fireTransactionNotification(notificationModel)
                else -> {
                }
            }
    }

    //TODO now it's just decides based on phone number verified
    //TODO maybe we should consider login status too
    private fun isNotifValidToShow(notificationModel: NotificationModel): Boolean {
        // A missing category is never valid. Event, navigation, messaging and graphical
        // notifications need a verified phone number, and NEW_VERSION is always valid. TRANSACTION
        // needs a verified number and must also be recent enough.
        if (notificationModel.category == null)
            return false
        when (NotificationType.getByValue(notificationModel.category!!.toInt())) {
            EVENT, NAVIGATION, MESSAGING, GRAPHICAL -> return isPhoneNumberVerified()
            NEW_VERSION -> return true
            TRANSACTION -> {
                if (!isPhoneNumberVerified())
                    return false
                // Age is measured from receiveTimeMillis, falling back to date. With neither set,
                // the transaction is invalid.
                val date: Number? = notificationModel.receiveTimeMillis ?: notificationModel.date
                var valid = false
                if (date != null) {
                    // The absolute difference is used, so a timestamp in the future counts as old
                    // in the same way as one in the past.
                    val time = Math.abs(TimeUtil.getCurrentDate() - date.toLong())
                    val timeout = notificationModel.timeout
                    if (timeout != null) {
                        // timeout is converted from minutes to milliseconds. With a timeout of 5
                        // the limit is 5 × 60 × 1000 = 300,000 ms, so a transaction 240,000 ms old
                        // is valid and one 360,000 ms old is not.
                        if (time <= timeout * 60 * 1000) {
                            valid = true
                        }
                    } else {
                        // Without a per-notification timeout, the stored preference value is
                        // compared directly with the age in milliseconds.
                        if (time <= AppPref.getNotificationTTF().toLong()) {
                            valid = true
                        }
                    }

                }
                return valid
            }

            else -> return false
        }
    }

    /**
     * Returns true only for the five listed registration statuses. Any other status, including
     * null, counts as unverified.
     */
    private fun isPhoneNumberVerified(): Boolean {
        val settingManager = SettingManager.getInstance()
        val status = settingManager.registerStatus
        return (status === RegisterStatus.COMPLETE ||
                status === RegisterStatus.NEED_CARD ||
                status === RegisterStatus.WAIT_FOR_USERNAME ||
                status === RegisterStatus.VERIFIED ||
                status === RegisterStatus.VERIFIED_ACTIVATION_CODE)
    }

}
