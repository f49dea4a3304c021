package units;

import android.content.res.Resources;

/** Stand-in for the SDK's density helper (a renamed library internal): dp to pixels at the screen's density. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
