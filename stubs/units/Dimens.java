package units;

/** Stand-in for the SDK's dimension helper (a renamed library internal) under the name the popup uses: dp to pixels. */
public final class Dimens {
    private Dimens() {
    }

    public static int dpToPx(int dp) {
        return DensityUtil.dpToPx(dp);
    }
}
