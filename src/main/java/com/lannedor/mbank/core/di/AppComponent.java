/*
 * The application's Dagger component: it hands out the panel, open-deposit and card-issuance
 * services and the Firebase analytics objects, built once per process from the application.
 * DaggerAppComponent is its hand-written implementation (the annotation processor is not run).
 */
package com.lannedor.mbank.core.di;

import android.app.Application;

import com.lannedor.mbank.core.network.service.ApiServiceDaggerIssuanceCard;
import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit;
import com.lannedor.mbank.core.network.service.ApiService_dagger;
import com.lannedor.mbank.firebase.FirebaseManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    ApiService_dagger getApiInterface();

    ApiServiceDaggerOnlineDeposit getApiOnlineDeposit();

    ApiServiceDaggerIssuanceCard getApiIssuanceCard();

    FirebaseManager mFirebaseManger();

    FirebaseAnalytics mFirebaseAnalytics();

    @Component.Builder
    interface Builder {

        @BindsInstance
        Builder setapp(Application app);

        AppComponent build();
    }
}
