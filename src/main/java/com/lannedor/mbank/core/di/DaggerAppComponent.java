/*
 * Hand-written form of the class that dagger-compiler would generate for AppComponent: each
 * binding of AppModule is made on first use and then kept (all are @Singleton).
 */
package com.lannedor.mbank.core.di;

import android.app.Application;

import com.lannedor.mbank.core.network.service.ApiServiceDaggerIssuanceCard;
import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit;
import com.lannedor.mbank.core.network.service.ApiService_dagger;
import com.lannedor.mbank.firebase.FirebaseManager;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Every getter is synchronized on the component, so concurrent first calls build a single
 * instance. The lock stays held while the module provides the object, Retrofit setup included.
 */
public final class DaggerAppComponent implements AppComponent {

    /**
     * Bound through the builder; it is passed only to provideFirebaseAnalytics.
     */
    private final Application app;
    /**
     * The module holds no state, so one instance per component is enough.
     */
    private final AppModule appModule = new AppModule();
    /**
     * Each of these fields stays null until its getter first runs; after that the getter returns
     * the same object for the component's lifetime.
     */
    private ApiService_dagger apiService;
    private ApiServiceDaggerOnlineDeposit apiOnlineDeposit;
    private ApiServiceDaggerIssuanceCard apiIssuanceCard;
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseManager firebaseManager;

    private DaggerAppComponent(Application app) {
        this.app = app;
    }

    /**
     * Usage: builder().setapp(application).build().
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    @Override
    public synchronized ApiService_dagger getApiInterface() {
        if (apiService == null)
            apiService = appModule.provideApiService();
        return apiService;
    }

    @Override
    public synchronized ApiServiceDaggerOnlineDeposit getApiOnlineDeposit() {
        if (apiOnlineDeposit == null)
            apiOnlineDeposit = appModule.provideApiOnlineDeposit();
        return apiOnlineDeposit;
    }

    @Override
    public synchronized ApiServiceDaggerIssuanceCard getApiIssuanceCard() {
        if (apiIssuanceCard == null)
            apiIssuanceCard = appModule.provideApiIssuanceCard();
        return apiIssuanceCard;
    }

    @Override
    public synchronized FirebaseManager mFirebaseManger() {
        if (firebaseManager == null)
            firebaseManager = appModule.provideFirebaseManager();
        return firebaseManager;
    }

    @Override
    public synchronized FirebaseAnalytics mFirebaseAnalytics() {
        if (firebaseAnalytics == null)
            firebaseAnalytics = appModule.provideFirebaseAnalytics(app);
        return firebaseAnalytics;
    }

    /**
     * Keeps the application until build; each build call makes a new component with its own set of
     * cached instances.
     */
    private static final class Builder implements AppComponent.Builder {
        private Application app;

        @Override
        public Builder setapp(Application app) {
            this.app = app;
            return this;
        }

        @Override
        public AppComponent build() {
            // Fails at build time rather than later, when provideFirebaseAnalytics would receive a
            // null application.
            if (app == null)
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            return new DaggerAppComponent(app);
        }
    }
}
