/*
 * Stand-in for android.support.v4.app.NotificationCompat of the old support library
 * (com.android.support:support-compat, not in the build's offline repository). Chuck, which every
 * network client of the app adds as an interceptor, builds its "recent requests" notification
 * with these members; each passes on to AndroidX's NotificationCompat, which builds the
 * notification.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public abstract static class Style {
        abstract androidx.core.app.NotificationCompat.Style real();
    }

    public static class InboxStyle extends Style {
        private final androidx.core.app.NotificationCompat.InboxStyle style = new androidx.core.app.NotificationCompat.InboxStyle();

        public InboxStyle addLine(CharSequence line) {
            style.addLine(line);
            return this;
        }

        @Override
        androidx.core.app.NotificationCompat.Style real() {
            return style;
        }
    }

    public static class Action {
        final androidx.core.app.NotificationCompat.Action action;

        public Action(int icon, CharSequence title, PendingIntent intent) {
            action = new androidx.core.app.NotificationCompat.Action(icon, title, intent);
        }
    }

    public static class Builder {
        private final androidx.core.app.NotificationCompat.Builder builder;

        public Builder(Context context) {
            builder = new androidx.core.app.NotificationCompat.Builder(context);
        }

        public Builder addAction(Action action) {
            builder.addAction(action.action);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setColor(int color) {
            builder.setColor(color);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setLocalOnly(boolean localOnly) {
            builder.setLocalOnly(localOnly);
            return this;
        }

        public Builder setNumber(int number) {
            builder.setNumber(number);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style.real());
            return this;
        }

        public Builder setSubText(CharSequence text) {
            builder.setSubText(text);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
