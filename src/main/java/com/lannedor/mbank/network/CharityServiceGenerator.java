/*
 * Retrofit client of the charity service (CharityService), at the base address of the remote
 * config; callers also borrow its Gson converter to read the charity service's error bodies.
 */
package com.lannedor.mbank.network;

import android.content.Context;

import com.lannedor.mbank.util.AppPref;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CharityServiceGenerator {

    private static Retrofit retrofit;

    public static Retrofit getCharityClient(Context context) {
        if (retrofit == null)
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppPref.getBaseUrl())
                    // Replies reach the callbacks on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        return retrofit;
    }
}
