package ir.dorravo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import components.Component;

import ir.dorravo.UserIdProvider_Provider;
import ir.dorravo.analytics.messaging.User;
import ir.dorravo.internal.MetrixGlobals;
import ir.dorravo.internal.messaging.message.MessageCourier_Provider;
import ir.dorravo.notification.messaging.TrackNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import models.Channel;
import models.Currency;
import models.Gender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events, revenue, user attributes and listeners of the analytics SDK. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    @Test
    public void eventsAndRevenueBecomeServerMessages() {
        MetrixGlobals.appId = "app1";
        Map<String, Object> event = new LifecycleTracker("buy", 0, Collections.singletonMap("k", "v")).toMessage();
        assertEquals("customEvent", event.get("type"));
        assertEquals("buy", event.get("slug"));
        Map<String, Object> revenue = new RevenueEvent("pay", 12.5, Currency.IRR, 1).toMessage();
        assertEquals("pay", revenue.get("name"));
        assertEquals("IRR", revenue.get("currency"));
        String body = MessageCourier_Provider.INSTANCE.get().toJson(revenue);
        assertTrue(body, body.startsWith("{\"appId\":\"app1\",\"messages\":[{\"type\":\"revenue\""));
        // the push tracking message goes out through its own JSON adapter
        String track = MessageCourier_Provider.INSTANCE.get().toJson(new TrackNotification("AppInstall", "m1", null));
        assertTrue(track, track.contains("\"action\":\"AppInstall\",\"trackId\":\"m1\""));
        assertTrue(track, track.contains("\"event\":\"trackPushNotification\""));
    }

    @Test
    public void userAttributesChangeOnlyWhenTheValueDiffers() {
        UserAttributesHolder holder = UserAttributesHolder_Provider.INSTANCE.get();
        List<Object> signals = new ArrayList<>();
        holder.changeSignal.subscribe(value -> signals.add(value));
        new StoreUserDetails("Tehran", 0).invoke();
        new StoreUserDetails("Tehran", 0).invoke();
        new ChannelToggle(Channel.SMS, 0).invoke();
        new SetBirthdayTask(1000L).invoke();
        User user = holder.user.getValue();
        assertEquals("Tehran", user.getCity());
        assertTrue(user.getDisabledChannels().contains(Channel.SMS));
        assertEquals(3, signals.size());
    }

    @Test
    public void userIdListenersHearTheIdAndAResetClearsIt() {
        List<String> ids = new ArrayList<>();
        UserIdListener listener = ids::add;
        UserIdProvider_Provider.INSTANCE.get().setUserId("u1");
        new StorageCallbackAction(listener, StorageCallbackAction.USER_ID).invoke();
        UserIdProvider_Provider.INSTANCE.get().setUserId("u2");
        assertEquals(List.of("u1", "u2"), ids);
        new StoreUserDetails(null, 16).invoke();
        assertNull(UserIdProvider_Provider.INSTANCE.get().getUserId());
    }

    @Test
    public void genderIsSetOnlyWhileTheAnalyticsComponentIsRegistered() {
        UserAttributesHolder holder = UserAttributesHolder_Provider.INSTANCE.get();
        List<Object> signals = new ArrayList<>();
        holder.changeSignal.subscribe(value -> signals.add(value));
        MetrixAnalytics.User.setGender(Gender.FEMALE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(holder.user.getValue().getGender());
        MetrixGlobals.registerComponent("Analytics", Component.class, new Component() { });
        try {
            MetrixAnalytics.User.setGender(Gender.FEMALE);
            MetrixAnalytics.User.setGender(Gender.FEMALE);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            MetrixGlobals.componentsByName.remove("Analytics");
            MetrixGlobals.componentsByClass.remove(Component.class);
        }
        assertEquals(Gender.FEMALE, holder.user.getValue().getGender());
        assertEquals(1, signals.size());
    }
}
