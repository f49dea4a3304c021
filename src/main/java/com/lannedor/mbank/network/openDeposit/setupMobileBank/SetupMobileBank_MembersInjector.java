/*
 * Fills the getApiInterface field of a SetupMobileBank with the ApiServiceDaggerOnlineDeposit that
 * Dagger supplies. create or the constructor keeps the provider; each injectMembers call asks it
 * for a value and passes that to injectGetApiInterface, which writes the field directly.
 */
package com.lannedor.mbank.network.openDeposit.setupMobileBank;

import com.lannedor.mbank.core.network.service.ApiServiceDaggerOnlineDeposit;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class SetupMobileBank_MembersInjector implements MembersInjector<SetupMobileBank> {
  private final Provider<ApiServiceDaggerOnlineDeposit> getApiInterfaceProvider;

  public SetupMobileBank_MembersInjector(
      Provider<ApiServiceDaggerOnlineDeposit> getApiInterfaceProvider) {
    this.getApiInterfaceProvider = getApiInterfaceProvider;
  }

  public static MembersInjector<SetupMobileBank> create(
      Provider<ApiServiceDaggerOnlineDeposit> getApiInterfaceProvider) {
    return new SetupMobileBank_MembersInjector(getApiInterfaceProvider);
  }

  @Override
  public void injectMembers(SetupMobileBank instance) {
    // The provider is queried on every injection, so whether two instances share one service
    // object depends on how that provider is scoped.
    injectGetApiInterface(instance, getApiInterfaceProvider.get());
  }

  @InjectedFieldSignature("com.lannedor.mbank.network.openDeposit.setupMobileBank.SetupMobileBank.getApiInterface")
  public static void injectGetApiInterface(SetupMobileBank instance,
      ApiServiceDaggerOnlineDeposit getApiInterface) {
    instance.getApiInterface = getApiInterface;
  }
}
