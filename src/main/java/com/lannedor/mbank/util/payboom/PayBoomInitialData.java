/*
 * What the PayBoom core is started with: the context and the user's mobile number.
 */
package com.lannedor.mbank.util.payboom;

import android.content.Context;

public class PayBoomInitialData {

    private final Context context;
    private final String mobileNumber;

    public PayBoomInitialData(Context context, String mobileNumber) {
        this.context = context;
        this.mobileNumber = mobileNumber;
    }

    public Context getContext() {
        return context;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
