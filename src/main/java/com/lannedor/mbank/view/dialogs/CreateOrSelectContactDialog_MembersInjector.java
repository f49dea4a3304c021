/*
 * Supplies a CreateOrSelectContactDialog with its FirebaseManager for Dagger. The instance method
 * takes a value from the stored provider and forwards it to the static injection method, which
 * calls the dialog's setter. The static methods also let a caller build the injector or inject a
 * chosen manager without a provider.
 */
package com.lannedor.mbank.view.dialogs;

import com.lannedor.mbank.firebase.FirebaseManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreateOrSelectContactDialog_MembersInjector implements MembersInjector<CreateOrSelectContactDialog> {
  private final Provider<FirebaseManager> firebaseManagerProvider;

  public CreateOrSelectContactDialog_MembersInjector(Provider<FirebaseManager> firebaseManagerProvider) {
    this.firebaseManagerProvider = firebaseManagerProvider;
  }

  public static MembersInjector<CreateOrSelectContactDialog> create(
      Provider<FirebaseManager> firebaseManagerProvider) {
    return new CreateOrSelectContactDialog_MembersInjector(firebaseManagerProvider);
  }

  @Override
  public void injectMembers(CreateOrSelectContactDialog instance) {
    // The provider is asked for a value on every call, so whether two dialogs share one manager
    // depends on how that provider is bound.
    injectSetFirebaseManager$MyCompany_MyAppName_8_7_banketProductWebsiteRelease(instance, firebaseManagerProvider.get());
  }

  public static void injectSetFirebaseManager$MyCompany_MyAppName_8_7_banketProductWebsiteRelease(
      CreateOrSelectContactDialog instance, FirebaseManager firebaseManager) {
    instance.setFirebaseManager$MyCompany_MyAppName_8_7_banketProductWebsiteRelease(firebaseManager);
  }
}
