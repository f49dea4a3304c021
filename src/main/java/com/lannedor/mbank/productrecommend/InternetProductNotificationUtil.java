/*
 * The offer to buy an internet package: a notification whose deep link opens the internet
 * package page. The click is logged, like the app's other user actions, for the offer's
 * analytics.
 */
package com.lannedor.mbank.productrecommend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannedor.mbank.R;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.firebase.FirebaseManager;
import com.lannedor.mbank.firebase.model.CustomEvent;
import com.lannedor.mbank.notification.NotificationManager;

public class InternetProductNotificationUtil {

    private InternetProductNotificationUtil() {
    }

    /**
     * mbank://open/internet?operator=..&id=..&notifId=..; the SMS time is the offer's id.
     */
    public static Uri internetUri(Context context, String operator, long id) {
        return Uri.parse("mbank://open" + context.getString(R.string.path_internet)).buildUpon()
                .appendQueryParameter("operator", operator)
                .appendQueryParameter("id", String.valueOf(id))
                .appendQueryParameter(SplashActivity.PARAM_NOTIFICATION_ID, String.valueOf(notificationId(id)))
                .build();
    }

    public static void showRecommendation(Context context, String operator, String message, long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, internetUri(context, operator, id), context, SplashActivity.class);
        NotificationManager manager = NotificationManager.getInstance();
        manager.show(notificationId(id), context.getString(R.string.suggested_internet_package), message, message,
                manager.activity(intent), false);
    }

    public static void trackClick(Uri data) {
        FirebaseManager.getInstance().logEvent(CustomEvent.EventLoggingLevel.HIGH,
                new CustomEvent.CustomEvent_2("internet_recommendation_click", data.getQueryParameter("operator"), data.getQueryParameter("id")));
    }

    private static int notificationId(long id) {
        return (int) (id ^ (id >>> 32));
    }
}
