/*
 * Runs the app's registered start against a BankServer at the base URL, then waits until two
 * recorded SDK events have names starting with login_. It checks their names and app ids together,
 * in order.
 */
package ir.dorravo.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.lannedor.mbank.AppStart;
import com.lannedor.standin.BankServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own events reach the SDK's server with the app's id once the start has started the SDK. */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {

    @Test
    public void theLoginsEventsCarryTheAppsId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BankServer server = BankServer.start(app.getString(com.lannedor.mbank.R.string.base_server_url));
        try {
            AppStart.registeredStart(app, server);
            List<String> appIds = new ArrayList<>();
            // The list is rebuilt on every poll so events seen earlier are not added twice, and
            // waitFor stops once two login events are present.
            AppStart.waitFor(() -> {
                appIds.clear();
                for (JsonObject event : server.sdkEvents())
                    if (event.has("name") && event.get("name").getAsString().startsWith("login_"))
                        appIds.add(event.get("name").getAsString() + "@" + event.get("appId").getAsString());
                return appIds.size() >= 2;
            });
            assertEquals(List.of("login_button@mbank", "login_successful@mbank"), appIds);
        } finally {
            server.stop();
        }
    }
}
