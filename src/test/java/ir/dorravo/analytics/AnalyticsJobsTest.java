/*
 * Each test starts a BankServer at the app's base URL and then the SDK, so the SDK's requests go
 * to that server. received polls the server's recorded events while running the main looper. The
 * tests check that events and revenue carry the app id and that an event made while the server is
 * down arrives after a restart. They also check that repeated user attributes signal only on
 * change, and that the user id listener hears the server's id and a new one after a custom id.
 */
package ir.dorravo.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.lannedor.standin.BankServer;

import ir.dorravo.SdkHost;
import ir.dorravo.analytics.messaging.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import models.Channel;
import models.Gender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events and revenue, user attributes and the user id listener, from the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before the SDK so that the SDK's first requests find it.
        server = BankServer.start(RuntimeEnvironment.getApplication().getString(com.lannedor.mbank.R.string.base_server_url));
        SdkHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 rounds of about 10 ms and returns the first recorded event whose key holds
     * value as a string; it returns null if none arrives, and the caller's get then throws
     * NullPointerException.
     */
    private JsonObject received(String key, String value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonObject event : server.sdkEvents())
                if (event.has(key) && value.equals(event.get(key).getAsString()))
                    return event;
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void anEventAndARevenueReachTheServerWithTheAppsId() throws Exception {
        // Both are sent before either is awaited, and received finds each one by its own field.
        MetrixAnalytics.newEvent("buy", Collections.singletonMap("k", "v"));
        MetrixAnalytics.newRevenueByName("pay", 12.5);
        JsonObject event = received("slug", "buy");
        assertEquals("customEvent", event.get("type").getAsString());
        assertEquals("mbank", event.get("appId").getAsString());
        JsonObject revenue = received("name", "pay");
        // Revenue by name is recorded with the IRR currency although none was passed.
        assertEquals("IRR", revenue.get("currency").getAsString());
        assertEquals("mbank", revenue.get("appId").getAsString());
    }

    @Test
    public void anEventMadeWhileTheServerIsDownReachesItWhenItIsBack() throws Exception {
        // The event is made while nothing is listening, and the 300 ms sleep gives the first send
        // time to fail before the server returns.
        server.stop();
        MetrixAnalytics.newEvent("offline");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        // Restarting at the same URL lets the SDK's later attempt reach the new server.
        server = BankServer.start(RuntimeEnvironment.getApplication().getString(com.lannedor.mbank.R.string.base_server_url));
        assertEquals("mbank", received("slug", "offline").get("appId").getAsString());
    }

    @Test
    public void userAttributesAreSetOnceAndOnlyWhenTheyChange() {
        UserAttributesHolder holder = UserAttributesHolder_Provider.INSTANCE.get();
        List<Object> signals = new ArrayList<>();
        // Each change signal is recorded so the test can count how many updates the holder
        // emitted.
        holder.changeSignal.subscribe(value -> signals.add(value));
        MetrixAnalytics.User.setCity("Tehran");
        // Setting the same city again adds no signal.
        MetrixAnalytics.User.setCity("Tehran");
        // the gender is kept only while the Analytics component is registered
        MetrixAnalytics.User.setGender(Gender.FEMALE);
        MetrixAnalytics.User.setGender(Gender.FEMALE);
        MetrixAnalytics.User.channelDisabled(Channel.SMS);
        shadowOf(Looper.getMainLooper()).idle();
        User user = holder.user.getValue();
        assertEquals("Tehran", user.getCity());
        assertEquals(Gender.FEMALE, user.getGender());
        assertTrue(user.getDisabledChannels().contains(Channel.SMS));
        // Three signals, one each for the city, the gender and the disabled SMS channel; the two
        // repeats add none.
        assertEquals(3, signals.size());
    }

    @Test
    public void theUserIdListenerHearsTheIdTheServerGaveAndTheNewOneAfterACustomId() throws Exception {
        List<String> ids = new ArrayList<>();
        // The listener should hear the id the server gave, and the loop waits up to 500 rounds for
        // it.
        MetrixAnalytics.setUserIdListener(ids::add);
        for (int i = 0; i < 500 && ids.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ids.toString(), ids.size() == 1 && ids.get(0).startsWith("mbank-user-"));
        // A custom id leads to a new server-issued id, which must differ from the first and match
        // UserIdProvider's current id.
        MetrixAnalytics.User.setUserCustomId("client-7");
        for (int i = 0; i < 500 && ids.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ids.toString(), ids.size() == 2 && ids.get(1).startsWith("mbank-user-") && !ids.get(1).equals(ids.get(0)));
        assertEquals(ids.get(1), ir.dorravo.UserIdProvider_Provider.INSTANCE.get().getUserId());
    }
}
