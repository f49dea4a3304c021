/*
 * Receives push messages and token changes from Firebase Cloud Messaging. A message of type
 * GcmPushType.DEFAULT is shown directly as a system notification that opens an activity for its
 * action and optional uri. A CUSTOM message with the app's notification action passes its
 * extraData and id to AdaNotificationWorker through WorkManager, so the work runs outside this
 * callback. A new token is saved in SharedData and marked unregistered, then sent on through
 * AdaNotification and reported to the static listener. NotificationModel is the Gson-mapped shape
 * of a notification payload.
 */
package com.lannedor.mbank.notification.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.notification.lib.model.AdaNotification;
import com.lannedor.mbank.notification.lib.model.GcmPushType;
import com.lannedor.mbank.notification.lib.model.IFcmTokenRefreshed;
import com.lannedor.mbank.notification.lib.model.SharedData;
import com.lannedor.mbank.notification.worker.AdaNotificationWorker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.annotations.SerializedName;

public class MessagingService extends FirebaseMessagingService {
    /**
     * Static, so it is shared process-wide and outlives any one service instance; it holds the
     * listener set last, and null means no one is told of token changes.
     */
    public static IFcmTokenRefreshed tokenRefreshedListener;

    /**
     * Takes the first entry of the R.array.notification resource array, falling back to
     * R.drawable.ic_notification when that entry is not a resource reference. The TypedArray must
     * be recycled only after reading and never used afterwards.
     */
    private int getNotificationIconResId() {
        TypedArray array = getResources().obtainTypedArray(R.array.notification);
        int resId = array.getResourceId(0, R.drawable.ic_notification);
        array.recycle();
        return resId;
    }

    /**
     * Returns the last ten characters of the stored phone number, or an empty string when it is
     * shorter than ten; e.g. a 12-character value AB0123456789 gives substring(2) = 0123456789,
     * while a 9-character value gives an empty string.
     */
    public static String retrievePhoneNumber() {
        String phoneNumber = SettingManager.getInstance().getPhoneNumber();
        if (!phoneNumber.equalsIgnoreCase("") && phoneNumber.length() >= 10)
            return phoneNumber.substring(phoneNumber.length() - 10);
        return "";
    }

    /**
     * Replaces any previous listener; passing null stops token-refresh callbacks.
     */
    public static void setFcmTokenRefreshedListener(IFcmTokenRefreshed listener) {
        tokenRefreshedListener = listener;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Without a data map nothing can be read, so the message is dropped.
        if (remoteMessage.getData() == null)
            return;
        // type and notificationId must both be present as decimal integers: Integer.parseInt
        // throws NumberFormatException on null or non-numeric text, which ends this callback
        // before anything is shown. The other keys may be absent and then read as null.
        int type = Integer.parseInt(remoteMessage.getData().get("type"));
        String action = remoteMessage.getData().get("action");
        String uri = remoteMessage.getData().get("uri");
        String extraData = remoteMessage.getData().get("extraData");
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        int notificationId = Integer.parseInt(remoteMessage.getData().get("notificationId"));
        // Boolean.parseBoolean yields true only for the text true in any letter case; a missing or
        // different value means no sound.
        boolean sound = Boolean.parseBoolean(remoteMessage.getData().get("sound"));
        // Types other than DEFAULT and CUSTOM match neither branch and are ignored.
        if (type == GcmPushType.DEFAULT.getValue()) {
            PendingIntent pendingIntent;
            // With no uri, the intent carries the action plus, when non-empty, the raw extraData
            // under the extraData key; with a uri, the uri becomes the intent data and extraData
            // is not attached.
            if (uri == null || uri.equals("")) {
                Intent resultIntent = new Intent(action);
                if (extraData != null && !extraData.equals(""))
                    resultIntent.putExtra("extraData", extraData);
                // The current time cast to int is the request code, so each notification gets its
                // own PendingIntent; with a fixed code, FLAG_UPDATE_CURRENT would overwrite the
                // extras of an earlier pending notification. The cast keeps only the low 32 bits,
                // which still change every millisecond.
                pendingIntent = PendingIntent.getActivity(MessagingService.this, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent resultIntent = new Intent(action, Uri.parse(uri));
                pendingIntent = PendingIntent.getActivity(MessagingService.this, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            int notificationIcon = getNotificationIconResId();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // When the system service is unavailable, nothing is shown.
            if (notificationManager != null) {
                Notification notification;
                Notification.Builder notificationBuilder;
                // From Android O onward a notification must name a channel, so the default channel
                // is created on first use.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (notificationManager.getNotificationChannel(getString(R.string.default_notification_channel_id)) == null) {
                        // The channel is created only when absent and its visible name is the
                        // app label; its importance also cannot be changed once it exists.
                        NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                                getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                        notificationManager.createNotificationChannel(channel);
                    }
                    notificationBuilder = new Notification.Builder(this, getString(R.string.default_notification_channel_id));
                } else
                    notificationBuilder = new Notification.Builder(this);
                notification = notificationBuilder
                        .setSmallIcon(notificationIcon)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(body)
                        .build();
                // defaults is set on the built Notification before notify, asking for the default
                // sound, vibration and lights; on Android O and later the channel's settings
                // govern these instead.
                if (sound)
                    notification.defaults = Notification.DEFAULT_ALL;
                // Posting with an id already on screen replaces that notification instead of
                // adding a second one.
                notificationManager.notify(notificationId, notification);
            }
        } else if (type == GcmPushType.CUSTOM.getValue()) {
            // Settings are reloaded on every CUSTOM message, even when the action does not match
            // and nothing else happens.
            SettingManager.getInstance().loadSettings();
            // Only this action, compared without regard to case, is processed; other CUSTOM
            // actions are ignored.
            if ("com.lannedor.mbank.NOTIFICATION".equalsIgnoreCase(action)) {
                if (extraData == null)
                    return;
                if (!TextUtils.isEmpty(extraData)) {
                    try {
                        // The application context is used rather than this service, because the
                        // enqueued work can run after the service is gone.
                        WorkManager workManager = WorkManager.getInstance(MBankApplication.appContext);
                        final OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(AdaNotificationWorker.class);
                        final Data.Builder dataBuilder = new Data.Builder();
                        dataBuilder.putInt("notificationId", notificationId);
                        dataBuilder.putString("extraData", extraData);
                        // Data.Builder.build throws IllegalStateException when the input exceeds
                        // WorkManager's MAX_DATA_BYTES limit; that, like any enqueue failure, is
                        // logged below and the push is not processed.
                        workRequestBuilder.setInputData(dataBuilder.build());
                        workManager.enqueue(workRequestBuilder.build());
                    } catch (Exception e) {
                        AppLog.logE("MessagingService", String.valueOf(e));
                    }
                }
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token is stored before the registered flag is reset and before AdaNotification
        // sends it, so SharedData already holds it during those steps and when the listener runs.
        SharedData.setFcmToken(this, s);
        // The registered flag is reset on every new token, whatever its earlier value.
        SharedData.setUserRegistered(this, false);
        new AdaNotification().updateFcmToken(this, s);
        // The static field is read once into a local, so a concurrent change between the null
        // check and the call cannot cause a NullPointerException.
        IFcmTokenRefreshed listener = tokenRefreshedListener;
        if (listener != null)
            listener.onRefresh();
    }

    /**
     * An inner, non-static class, so every instance made through the constructor holds a reference
     * to an enclosing MessagingService. Fields use boxed types so a key absent from the JSON stays
     * null rather than 0 or false, and callers must null-check before unboxing.
     */
    public class NotificationModel {
        @SerializedName("timeout")
        private Long timeout;
        @SerializedName("receive_time")
        private Long receiveTimeMillis;
        @SerializedName("send_ack")
        private Boolean sendAck;
        @SerializedName("title")
        private String title;
        @SerializedName("subtitle")
        private String subtitle;
        @SerializedName("body")
        private String body;
        @SerializedName("category")
        private Integer category;
        @SerializedName("typeId")
        private Integer typeId;
        @SerializedName("documentDescription")
        private String documentDescription;
        @SerializedName("amount")
        private Long amount;
        @SerializedName("balance")
        private Long balance;
        @SerializedName("date")
        private Long date;
        @SerializedName("sourceName")
        private String sourceName;
        @SerializedName("sourceNum")
        private String sourceNum;
        @SerializedName("targetName")
        private String targetName;
        @SerializedName("refNum")
        private String refNum;
        @SerializedName("sourceType")
        private Integer sourceType;
        @SerializedName("targetNum")
        private String targetNum;
        @SerializedName("phoneNum")
        private String phoneNum;
        @SerializedName("targetType")
        private Integer targetType;
        @SerializedName("amazing")
        private Boolean amazing;
        @SerializedName("operator")
        private String operator;
        @SerializedName("billId")
        private String billId;
        @SerializedName("paymentId")
        private String paymentId;
        @SerializedName("billType")
        private String billType;
        @SerializedName("loanNum")
        private String loanNum;
        @SerializedName("loanOwner")
        private String loanOwner;
        @SerializedName("psp")
        private String psp;
        @SerializedName("terminalId")
        private String terminalId;
        /**
         * The JSON key notificationDeviceId is read into adaNotifId and returned by getAdaNotifId.
         */
        @SerializedName("notificationDeviceId")
        private Long adaNotifId;
        @SerializedName("charityImageUrl")
        private String charityImageUrl;
        @SerializedName("storeName")
        private String storeName;
        @SerializedName("storeImageKey")
        private String storeImageKey;
        /**
         * The key paymentFailReason lands in failReason, but the getter keeps the JSON name,
         * getPaymentFailReason.
         */
        @SerializedName("paymentFailReason")
        private String failReason;
        @SerializedName("fragmentId")
        private Long fragmentId;
        /**
         * banner and icon map to bannerUrl and iconName; renaming these fields is harmless, but
         * the annotation strings must match the payload keys.
         */
        @SerializedName("banner")
        private String bannerUrl;
        @SerializedName("icon")
        private String iconName;
        /**
         * Keys from here to alternative_url use snake case, unlike the camel-case keys above, so
         * each must be copied exactly; an explicit SerializedName bypasses any naming policy in
         * Gson.
         */
        @SerializedName("subtitle_summary")
        private String subtitleSummary;
        @SerializedName("button1_text")
        private String button1Text;
        @SerializedName("button1_url")
        private String button1Url;
        @SerializedName("button1_alternative_url")
        private String button1AlternativeUrl;
        @SerializedName("button2_text")
        private String button2Text;
        @SerializedName("button2_url")
        private String button2Url;
        @SerializedName("button2_alternative_url")
        private String button2AlternativeUrl;
        @SerializedName("url")
        private String url;
        @SerializedName("alternative_url")
        private String alternativeUrl;
        @SerializedName("sound_enable")
        private Boolean soundEnable;
        @SerializedName("encryptionVersion")
        private Integer encryptionVersion;
        @SerializedName("encryptedExtraData")
        private String encryptedExtraData;

        /**
         * Only these four fields are set here; all others stay null unless Gson fills them, and
         * with no setters the object cannot be changed afterwards except by reflection.
         */
        public NotificationModel(String title, String subtitle, String body, Integer category) {
            this.title = title;
            this.subtitle = subtitle;
            this.body = body;
            this.category = category;
        }

        /**
         * Getters return the stored boxed values, including null for absent keys; e.g. getAmount
         * on a payload without amount returns null, and assigning that to a long throws
         * NullPointerException.
         */
        public Long getAdaNotifId() {
            return adaNotifId;
        }

        public String getAlternativeUrl() {
            return alternativeUrl;
        }

        public Boolean getAmazing() {
            return amazing;
        }

        public Long getAmount() {
            return amount;
        }

        public Long getBalance() {
            return balance;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public String getBillId() {
            return billId;
        }

        public String getBillType() {
            return billType;
        }

        public String getBody() {
            return body;
        }

        public String getButton1AlternativeUrl() {
            return button1AlternativeUrl;
        }

        public String getButton1Text() {
            return button1Text;
        }

        public String getButton1Url() {
            return button1Url;
        }

        public String getButton2AlternativeUrl() {
            return button2AlternativeUrl;
        }

        public String getButton2Text() {
            return button2Text;
        }

        public String getButton2Url() {
            return button2Url;
        }

        public Integer getCategory() {
            return category;
        }

        public String getCharityImageUrl() {
            return charityImageUrl;
        }

        public Long getDate() {
            return date;
        }

        public String getDocumentDescription() {
            return documentDescription;
        }

        public String getEncryptedExtraData() {
            return encryptedExtraData;
        }

        public Integer getEncryptionVersion() {
            return encryptionVersion;
        }

        public Long getFragmentId() {
            return fragmentId;
        }

        public String getIconName() {
            return iconName;
        }

        public String getLoanNum() {
            return loanNum;
        }

        public String getLoanOwner() {
            return loanOwner;
        }

        public String getOperator() {
            return operator;
        }

        public String getPaymentFailReason() {
            return failReason;
        }

        public String getPaymentId() {
            return paymentId;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getPsp() {
            return psp;
        }

        public Long getReceiveTimeMillis() {
            return receiveTimeMillis;
        }

        public String getRefNum() {
            return refNum;
        }

        public Boolean getSendAck() {
            return sendAck;
        }

        public Boolean getSoundEnable() {
            return soundEnable;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getSourceNum() {
            return sourceNum;
        }

        public Integer getSourceType() {
            return sourceType;
        }

        public String getStoreImageKey() {
            return storeImageKey;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getSubtitleSummary() {
            return subtitleSummary;
        }

        public String getTargetName() {
            return targetName;
        }

        public String getTargetNum() {
            return targetNum;
        }

        public Integer getTargetType() {
            return targetType;
        }

        public String getTerminalId() {
            return terminalId;
        }

        public Long getTimeout() {
            return timeout;
        }

        public String getTitle() {
            return title;
        }

        public Integer getTypeId() {
            return typeId;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Lists every field in declaration order, with string fields in single quotes, so a null
         * string prints as 'null' and looks the same as the text null. The output holds every
         * value, including amounts, balances and numbers.
         */
        @Override
        public String toString() {
            return "NotificationModel{" +
                    "timeout=" + timeout +
                    ", receiveTimeMillis=" + receiveTimeMillis +
                    ", sendAck=" + sendAck +
                    ", title='" + title + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", body='" + body + '\'' +
                    ", category=" + category +
                    ", typeId=" + typeId +
                    ", documentDescription='" + documentDescription + '\'' +
                    ", amount=" + amount +
                    ", balance=" + balance +
                    ", date=" + date +
                    ", sourceName='" + sourceName + '\'' +
                    ", sourceNum='" + sourceNum + '\'' +
                    ", targetName='" + targetName + '\'' +
                    ", refNum='" + refNum + '\'' +
                    ", sourceType=" + sourceType +
                    ", targetNum='" + targetNum + '\'' +
                    ", phoneNum='" + phoneNum + '\'' +
                    ", targetType=" + targetType +
                    ", amazing=" + amazing +
                    ", operator='" + operator + '\'' +
                    ", billId='" + billId + '\'' +
                    ", paymentId='" + paymentId + '\'' +
                    ", billType='" + billType + '\'' +
                    ", loanNum='" + loanNum + '\'' +
                    ", loanOwner='" + loanOwner + '\'' +
                    ", psp='" + psp + '\'' +
                    ", terminalId='" + terminalId + '\'' +
                    ", adaNotifId=" + adaNotifId +
                    ", charityImageUrl='" + charityImageUrl + '\'' +
                    ", storeName='" + storeName + '\'' +
                    ", storeImageKey='" + storeImageKey + '\'' +
                    ", failReason='" + failReason + '\'' +
                    ", fragmentId=" + fragmentId +
                    ", bannerUrl='" + bannerUrl + '\'' +
                    ", iconName='" + iconName + '\'' +
                    ", subtitleSummary='" + subtitleSummary + '\'' +
                    ", button1Text='" + button1Text + '\'' +
                    ", button1Url='" + button1Url + '\'' +
                    ", button1AlternativeUrl='" + button1AlternativeUrl + '\'' +
                    ", button2Text='" + button2Text + '\'' +
                    ", button2Url='" + button2Url + '\'' +
                    ", button2AlternativeUrl='" + button2AlternativeUrl + '\'' +
                    ", url='" + url + '\'' +
                    ", alternativeUrl='" + alternativeUrl + '\'' +
                    ", soundEnable=" + soundEnable +
                    ", encryptionVersion=" + encryptionVersion +
                    ", encryptedExtraData='" + encryptedExtraData + '\'' +
                    '}';
        }
    }
}
