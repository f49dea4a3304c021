/*
 * Retrofit client of the SabzPardaz (bill payment) service, at the base address of the remote
 * config; SabzPardazUtil borrows its Gson converter to read the service's error bodies.
 */
package com.lannedor.mbank.util.sabzpardaz;

import com.lannedor.mbank.util.AppPref;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SabzPardazApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null)
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppPref.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        return retrofit;
    }
}
