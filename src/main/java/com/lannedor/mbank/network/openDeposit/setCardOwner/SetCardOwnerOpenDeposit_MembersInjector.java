/*
 * Sets SetCardOwnerOpenDeposit's apiService field from a provider. injectMembers asks the provider
 * for a service on each run and passes it to the static injectApiService, which assigns the field
 * directly. An object filled this way keeps that service, because init only looks one up when the
 * field is null.
 */
package com.lannedor.mbank.network.openDeposit.setCardOwner;

import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SetCardOwnerOpenDeposit_MembersInjector implements MembersInjector<SetCardOwnerOpenDeposit> {
  private final Provider<ApiServiceDaggerOnlineDeposit> apiServiceProvider;

  // Only stores the provider; nothing is requested from it until injectMembers runs.
  public SetCardOwnerOpenDeposit_MembersInjector(
      Provider<ApiServiceDaggerOnlineDeposit> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<SetCardOwnerOpenDeposit> create(
      Provider<ApiServiceDaggerOnlineDeposit> apiServiceProvider) {
    return new SetCardOwnerOpenDeposit_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(SetCardOwnerOpenDeposit instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  // Can also be called alone to put a chosen service into the field; the annotation names the
  // field it fills.
  @InjectedFieldSignature("com.lannedor.mbank.network.openDeposit.setCardOwner.SetCardOwnerOpenDeposit.apiService")
  public static void injectApiService(SetCardOwnerOpenDeposit instance,
      ApiServiceDaggerOnlineDeposit apiService) {
    instance.apiService = apiService;
  }
}
