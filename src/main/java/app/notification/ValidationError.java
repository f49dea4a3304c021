/*
 * Lists the validation failures of a notification, each mapped to a short JSON name such as
 * "bad_action" by Moshi. The entries list is built once from values() and cached.
 */
package app.notification;

import com.squareup.moshi.Json;

public enum ValidationError {
    @Json(name = "ic_not_exist")
    ICON_NOT_EXIST,

    @Json(name = "btn_ic_not_exist")
    BUTTON_ICON_NOT_EXIST,

    @Json(name = "led_format")
    LED_WRONG_FORMAT,

    @Json(name = "bad_action")
    BAD_ACTION,

    @Json(name = "bad_btn_action")
    BAD_BUTTON_ACTION;
    private static final enums.EntryList $ENTRIES = support.EnumEntriesFactory.create(values());

    public static enums.EntryList getEntries() {
        return $ENTRIES;
    }
}
