/*
 * Retrofit client of the charity service (CharityService), at the base address of the remote
 * config; callers also borrow its Gson converter to read the charity service's error bodies.
 */
package com.lannedor.mbank.network;

import android.content.Context;

import com.lannedor.mbank.util.AppPref;

import retrofit2.Retrofit;

public class CharityServiceGenerator {

    private static Retrofit retrofit;

    public static Retrofit getCharityClient(Context context) {
        if (retrofit == null)
            // Built as the bank's other clients are: the pinner when it is on, the default headers,
            // and replies on the main thread.
            retrofit = new BaseServiceGenerator(AppPref.getBaseUrl()) {}.getRetrofit();
        return retrofit;
    }
}
