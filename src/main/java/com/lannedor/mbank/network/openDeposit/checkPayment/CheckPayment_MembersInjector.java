/*
 * Sets CheckPayment's apiService field from a provider: injectMembers asks the provider for a
 * service each time it runs and passes it to the static injectApiService, which assigns the field
 * directly.
 */
package com.lannedor.mbank.network.openDeposit.checkPayment;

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
public final class CheckPayment_MembersInjector implements MembersInjector<CheckPayment> {
  private final Provider<ApiServiceDaggerOnlineDeposit> apiServiceProvider;

  public CheckPayment_MembersInjector(Provider<ApiServiceDaggerOnlineDeposit> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<CheckPayment> create(
      Provider<ApiServiceDaggerOnlineDeposit> apiServiceProvider) {
    return new CheckPayment_MembersInjector(apiServiceProvider);
  }

  // An object filled here already has apiService, so CheckPayment.init skips its own lookup.
  @Override
  public void injectMembers(CheckPayment instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  // Can also be called alone to put a chosen service into the field.
  @InjectedFieldSignature("com.lannedor.mbank.network.openDeposit.checkPayment.CheckPayment.apiService")
  public static void injectApiService(CheckPayment instance,
      ApiServiceDaggerOnlineDeposit apiService) {
    instance.apiService = apiService;
  }
}
