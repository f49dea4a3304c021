/*
 * Injects a FirebaseAnalytics instance into an existing FirebaseManager. create wraps a provider
 * in an injector. injectMembers asks that provider for a value and passes it to the static helper,
 * which hands it to the manager's setter.
 */
package com.lannedor.mbank.firebase;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class FirebaseManager_MembersInjector implements MembersInjector<FirebaseManager> {
  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public FirebaseManager_MembersInjector(Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  public static MembersInjector<FirebaseManager> create(
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new FirebaseManager_MembersInjector(firebaseAnalyticsProvider);
  }

  @Override
  public void injectMembers(FirebaseManager instance) {
    // The provider is asked again on every injection, so whether managers share one analytics
    // object depends on how that provider is scoped.
    injectSetFirebaseAnalytics$MyCompany_MyAppName_8_7_banketProductWebsiteRelease(instance, firebaseAnalyticsProvider.get());
  }

  public static void injectSetFirebaseAnalytics$MyCompany_MyAppName_8_7_banketProductWebsiteRelease(
      FirebaseManager instance, FirebaseAnalytics firebaseAnalytics) {
    instance.setFirebaseAnalytics$MyCompany_MyAppName_8_7_banketProductWebsiteRelease(firebaseAnalytics);
  }
}
