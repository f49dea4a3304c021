/*
 * Public static facade for recording user attributes, events, revenue and listener registrations.
 * Methods check their non-null arguments, wrap the value in a small task object tagged with a kind
 * code and hand it to MainThreadDispatcher.post. No method does the work itself or returns a
 * result. Overloads without attributes or currency pass null attributes or Currency.IRR to the
 * full versions.
 */
package ir.dorravo.analytics;

import dispatch.DispatchLambda;
import app.lambdas.MultiActionLambda;
import listeners.UserIdLambda;
import models.Channel;
import models.Currency;
import models.Gender;
import kotlin.jvm.internal.Intrinsics;
import app.internal.MainThreadDispatcher;

import java.util.Map;
import java.util.Objects;

public class MetrixAnalytics {

    /**
     * Every string setter posts a StoreUserDetails built from the value and a fixed kind code. The
     * codes differ from setter to setter, except that setUserCustomId and deleteUserCustomId share
     * 16 and 2.
     */
    public static class User {

        public static void setCustomAttribute(String key, Object value) {
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            // Unlike the other setters, custom attributes go through a DispatchLambda that carries
            // both the key and the value.
            MainThreadDispatcher.post(new DispatchLambda(key, 13, value));
        }

        public static void setEmail(String email) {
            Intrinsics.checkNotNullParameter(email, "email");
            MainThreadDispatcher.post(new StoreUserDetails(email, 3));
        }

        public static void setHashedEmail(String hashedEmail) {
            Intrinsics.checkNotNullParameter(hashedEmail, "hashedEmail");
            MainThreadDispatcher.post(new StoreUserDetails(hashedEmail, 6));
        }

        public static void setFirstName(String firstName) {
            Intrinsics.checkNotNullParameter(firstName, "firstName");
            MainThreadDispatcher.post(new StoreUserDetails(firstName, 5));
        }

        public static void setLastName(String lastName) {
            Intrinsics.checkNotNullParameter(lastName, "lastName");
            MainThreadDispatcher.post(new StoreUserDetails(lastName, 8));
        }


        public static void setHashedPhoneNumber(String hashedPhoneNumber) {
            Intrinsics.checkNotNullParameter(hashedPhoneNumber, "hashedPhoneNumber");
            MainThreadDispatcher.post(new StoreUserDetails(hashedPhoneNumber, 7));
        }

        public static void setPhoneNumber(String phoneNumber) {
            Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
            MainThreadDispatcher.post(new StoreUserDetails(phoneNumber, 10));
        }

        public static void setCountry(String country) {
            Intrinsics.checkNotNullParameter(country, "country");
            MainThreadDispatcher.post(new StoreUserDetails(country, 1));
        }

        public static void setRegion(String region) {
            Intrinsics.checkNotNullParameter(region, "region");
            MainThreadDispatcher.post(new StoreUserDetails(region, 11));
        }

        public static void setCity(String city) {
            Intrinsics.checkNotNullParameter(city, "city");
            MainThreadDispatcher.post(new StoreUserDetails(city, 0));
        }

        public static void setLocality(String locality) {
            Intrinsics.checkNotNullParameter(locality, "locality");
            MainThreadDispatcher.post(new StoreUserDetails(locality, 9));
        }

        public static void setBirthday(Long j) {
            // Unboxing happens here, so a null birthday throws NullPointerException before
            // anything is posted.
            long longValue = j;
            MainThreadDispatcher.post(new SetBirthdayTask(longValue));
        }

        public static void setGender(Gender gender) {
            Intrinsics.checkNotNullParameter(gender, "gender");
            // Gender goes through MultiActionLambda rather than StoreUserDetails.
            MainThreadDispatcher.post(new MultiActionLambda(gender, 29));
        }

        public static void setUserCustomId(String id) {
            // This post happens before the null check on id, so a null id still queues this task
            // before the check throws.
            MainThreadDispatcher.post(new StoreUserDetails((String) null, 16));
            Intrinsics.checkNotNullParameter(id, "customId");
            MainThreadDispatcher.post(new StoreUserDetails(id, 2));
        }

        /**
         * Posts the same two kinds as setUserCustomId, passing an empty string in place of an id
         * for kind 2.
         */
        public static void deleteUserCustomId() {
            MainThreadDispatcher.post(new StoreUserDetails((String) null, 16));
            MainThreadDispatcher.post(new StoreUserDetails("", 2));
        }

        public static void setFcmToken(String fcmToken) {
            Intrinsics.checkNotNullParameter(fcmToken, "fcmToken");
            MainThreadDispatcher.post(new StoreUserDetails(fcmToken, 4));
        }

        /**
         * Disabling and enabling differ only in the ChannelToggle kind code, 0 versus 1.
         */
        public static void channelDisabled(Channel channel) {
            Intrinsics.checkNotNullParameter(channel, "channel");
            MainThreadDispatcher.post(new ChannelToggle(channel, 0));
        }

        public static void channelEnabled(Channel channel) {
            Intrinsics.checkNotNullParameter(channel, "channel");
            MainThreadDispatcher.post(new ChannelToggle(channel, 1));
        }
    }

    /**
     * Attributes may be null, and the one-argument overload passes null; the slug form uses
     * LifecycleTracker kind 0 and the by-name form uses kind 1.
     */
    public static void newEvent(String slug, Map<String, Object> attributes) {
        Intrinsics.checkNotNullParameter(slug, "slug");
        MainThreadDispatcher.post(new LifecycleTracker(slug, 0, attributes));
    }

    public static void newEventByName(String eventName, Map<String, Object> attributes) {
        Intrinsics.checkNotNullParameter(eventName, "name");
        MainThreadDispatcher.post(new LifecycleTracker(eventName, 1, attributes));
    }

    /**
     * amount is passed on unchecked; the slug form uses RevenueEvent kind 0 and the by-name form
     * uses kind 1.
     */
    public static void newRevenue(String slug, double amount, Currency currency) {
        Intrinsics.checkNotNullParameter(slug, "slug");
        Intrinsics.checkNotNullParameter(currency, "currency");
        MainThreadDispatcher.post(new RevenueEvent(slug, amount, currency, 0));
    }

    public static void newRevenueByName(String eventName, double amount, Currency currency) {
        Intrinsics.checkNotNullParameter(eventName, "name");
        Intrinsics.checkNotNullParameter(currency, "currency");
        MainThreadDispatcher.post(new RevenueEvent(eventName, amount, currency, 1));
    }

    public static void newEvent(String slug) {
        newEvent(slug, (Map<String, Object>) null);
    }

    public static void newEventByName(String eventName) {
        newEventByName(eventName, (Map<String, Object>) null);
    }

    /**
     * Defaults the currency to Currency.IRR.
     */
    public static void newRevenue(String slug, double amount) {
        newRevenue(slug, amount, Currency.IRR);
    }

    public static void newRevenueByName(String eventName, double amount) {
        newRevenueByName(eventName, amount, Currency.IRR);
    }


    /**
     * The three listener setters share StorageCallbackAction and are told apart by kind codes 0, 1
     * and 5.
     */
    public static void setSessionIdListener(SessionIdListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        MainThreadDispatcher.post(new StorageCallbackAction(listener, 0));
    }

    public static void setSessionNumberListener(SessionNumberListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        MainThreadDispatcher.post(new StorageCallbackAction(listener, 1));
    }

    public static void setUserIdListener(UserIdListener listener) {
        // Checked with Objects.requireNonNull instead of the Kotlin parameter check, so a null
        // listener throws a NullPointerException with no message.
        Objects.requireNonNull(listener);
        MainThreadDispatcher.post(new StorageCallbackAction(listener, 5));
    }
}
