/*
 * Stand-in for android.support.v4.content.ContextCompat of the old support library
 * (com.android.support:support-compat, not in the build's offline repository). Chuck's network
 * notification reads its colour through this one member; it is AndroidX's ContextCompat.getColor.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
