/*
 * Provides what AppComponent hands out: the Retrofit services (Gson, RxJava 2 call adapter) at the
 * panel, open-deposit and card-issuance addresses, and the Firebase analytics objects.
 */
package com.lannedor.mbank.core.di;

import android.app.Application;

import com.lannedor.mbank.core.common.Config;
import com.lannedor.mbank.core.network.service.ApiServiceDaggerIssuanceCard;
import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit;
import com.lannedor.mbank.core.network.service.ApiService_dagger;
import com.lannedor.mbank.firebase.FirebaseManager;
import com.lannedor.mbank.util.AppPref;
import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class AppModule {

    /**
     * Shared setup for all three services: Gson bodies and RxJava 2 Observables. Retrofit's
     * baseUrl throws IllegalArgumentException for a null or unparsable address, or for one whose
     * path does not end in "/".
     */
    private static Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    ApiService_dagger provideApiService() {
        // Reading Config.BASE_URL loads Config, whose initializer needs
        // MBankApplication.appContext to be set already.
        return retrofit(Config.BASE_URL).create(ApiService_dagger.class);
    }

    @Provides
    @Singleton
    ApiServiceDaggerOnlineDeposit provideApiOnlineDeposit() {
        // The address is read from the preferences only when this runs, and the component then
        // keeps the service, so a later change of the stored address needs a new component.
        return retrofit(AppPref.getOpenDepositBaseUrlFromConfig()).create(ApiServiceDaggerOnlineDeposit.class);
    }

    @Provides
    @Singleton
    ApiServiceDaggerIssuanceCard provideApiIssuanceCard() {
        // Same rule as the open-deposit service: the stored address is read only once per
        // component.
        return retrofit(AppPref.getCardIssueBaseUrl()).create(ApiServiceDaggerIssuanceCard.class);
    }

    @Provides
    @Singleton
    FirebaseAnalytics provideFirebaseAnalytics(Application app) {
        // The Application comes from the instance bound through the component builder's setapp.
        return FirebaseAnalytics.getInstance(app);
    }

    @Provides
    @Singleton
    FirebaseManager provideFirebaseManager() {
        return new FirebaseManager();
    }
}
