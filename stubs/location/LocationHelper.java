package location;

import android.content.Context;

/** Stand-in for a location helper (a renamed library internal) that holds the context it looks services up on. */
public final class LocationHelper {
    public final Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }
}
