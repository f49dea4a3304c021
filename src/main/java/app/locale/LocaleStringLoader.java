/*
 * Resolves a string resource by name for an optional locale tag, using the LocaleManager held as
 * host, and returns null when no such resource exists.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import resources.StringResourceProvider;

public final class LocaleStringLoader implements StringResourceProvider {
    public final Object host;

    public LocaleStringLoader(Object obj) {
        this.host = obj;
    }

    @Override
    public String getLocalizedString(String key, String localeTag) {
        // host must be a LocaleManager, or this cast throws ClassCastException.
        LocaleManager localeManager = (LocaleManager) this.host;
        Context context = localeManager.context;
        // A null tag uses the manager's own context; otherwise a copied configuration with the
        // parsed locale yields a localized context.
        if (localeTag != null) {
            Locale parseLocale = LocaleManager.parseLocale(localeTag);
            Configuration configuration = new Configuration(localeManager.context.getResources().getConfiguration());
            configuration.setLocale(parseLocale);
            context = localeManager.context.createConfigurationContext(configuration);
        }
        String packageName = localeManager.context.getPackageName();
        // The name is looked up among "string" resources of the base context's package; an
        // identifier of 0 means not found.
        int identifier = context.getResources().getIdentifier(key, "string", packageName);
        if (identifier != 0) {
            return context.getResources().getString(identifier);
        }
        return null;
    }
}
