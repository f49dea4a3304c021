/*
 * Retrofit client of the charity service, at the base address of the remote config; callers
 * borrow its Gson converter to read the charity service's error bodies.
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
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        return retrofit;
    }
}
