/*
 * Small map helpers: density-independent pixels to pixels, whether a network is connected, and
 * rounding a value to a number of decimal places (half up).
 */
package com.lannedor.map.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Util {

    private Util() {
    }

    public static float dp2pixel(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * False without a connectivity service or without an active connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * For example 2.35 with one place gives 2.4.
     */
    public static double round(double value, int places) {
        if (places < 0)
            throw new IllegalArgumentException("places must not be negative");
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
