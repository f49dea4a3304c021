/*
 * Connects Android locale settings to a service adapter. The constructor installs a
 * LocaleStringLoader as the adapter's secondary, so string lookups resolve through this manager's
 * context. pushLocales sends the configuration's locales to the adapter's primary under
 * "setLocale". parseLocale turns underscore- or dash-separated tags into Locale objects.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import app.internal.ServiceAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import platform.NotificationInteractionReporter;

public final class LocaleManager {
    public final Context context;
    public final ServiceAdapter bridge;

    public LocaleManager(Context context, ServiceAdapter bridge) {
        LocaleStringLoader loader = new LocaleStringLoader(this);
        this.context = context;
        this.bridge = bridge;
        bridge.secondary = loader;
    }

    /**
     * Example: "zh_Hant_TW" becomes [zh, Hant, TW]; Hant has four letters, so it is the script and
     * start becomes 2; TW then becomes the region. "en-US" gives language en and region US;
     * segments after the region are ignored.
     */
    public static Locale parseLocale(String localeString) {
        Locale.Builder builder = new Locale.Builder();
        String[] localeData = localeString.replace('_', '-').split("-");
        int start = 1;
        builder.setLanguage(localeData[0]);
        if (localeData.length > 1 && localeData[1].length() == 4) {
            builder.setScript(localeData[1]);
            start = 2;
        }
        if (localeData.length > start && localeData[start].length() >= 2 && localeData[start].length() <= 3) {
            builder.setRegion(localeData[start]);
        }
        return builder.build();
    }

    public final void pushLocales(Configuration configuration) {
        ArrayList locales = new ArrayList();
        // Configuration.getLocales exists only from API level 24.
        LocaleList localeList = configuration.getLocales();
        int i = 0;
        while (i < localeList.size()) {
            locales.add(localeList.get(i));
            i++;
        }
        ServiceAdapter serviceAdapter = this.bridge;
        // Flattened as language, country, script, variant for each locale
        ArrayList data = new ArrayList();
        Iterator iter = locales.iterator();
        while (iter.hasNext()) {
            Locale locale = (Locale) iter.next();
            data.add(locale.getLanguage());
            data.add(locale.getCountry());
            data.add(locale.getScript());
            data.add(locale.getVariant());
        }
        ((NotificationInteractionReporter) serviceAdapter.primary).send("setLocale", data, null);
    }
}
