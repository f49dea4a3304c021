/*
 * Lifecycle states of the FCM token, serialized by Moshi under their own names. The entries list
 * is built once from values() and keeps declaration order.
 */
package dispatch;

import app.internal.EnumEntriesFactory;
import com.squareup.moshi.Json;
import enums.EnumEntryList;

public enum TokenState {
    @Json(name = "UNAVAILABLE")
    UNAVAILABLE,

    @Json(name = "NO_TOKEN")
    NO_TOKEN,

    @Json(name = "GENERATED")
    GENERATED,

    @Json(name = "SYNCING")
    SYNCING,

    @Json(name = "SYNCED")
    SYNCED;

    private static final EnumEntryList entries = EnumEntriesFactory.create(values());

    public static EnumEntryList getEntries() {
        return entries;
    }
}
