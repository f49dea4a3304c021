/*
 * Fills the two API service fields of a SetSecondPin object from providers. injectMembers asks
 * each provider for a value at the moment of injection and hands it to a static setter that
 * assigns the field directly. The online-deposit service is set before the issuance-card one. Each
 * static setter can also be called on its own to set one field without the providers.
 */
package com.lannedor.mbank.network.openDeposit.changeSecondPin;

import com.lannedor.mbank.core.network.service.ApiServiceDaggerIssuanceCard;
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
public final class SetSecondPin_MembersInjector implements MembersInjector<SetSecondPin> {
  // Supplies the online-deposit service; get() is called once per injectMembers call, so whether
  // repeated injections share one object depends on how the provider is bound.
  private final Provider<ApiServiceDaggerOnlineDeposit> getApiInterfaceOnlineDeopsitProvider;

  private final Provider<ApiServiceDaggerIssuanceCard> getApiInterfaceIssuanceCardProvider;

  // Only stores the providers; nothing is fetched until injectMembers runs, so building an
  // injector has no effect on any SetSecondPin.
  public SetSecondPin_MembersInjector(
      Provider<ApiServiceDaggerOnlineDeposit> getApiInterfaceOnlineDeopsitProvider,
      Provider<ApiServiceDaggerIssuanceCard> getApiInterfaceIssuanceCardProvider) {
    this.getApiInterfaceOnlineDeopsitProvider = getApiInterfaceOnlineDeopsitProvider;
    this.getApiInterfaceIssuanceCardProvider = getApiInterfaceIssuanceCardProvider;
  }

  // Static factory doing the same as the constructor, returning the injector typed as the
  // MembersInjector interface.
  public static MembersInjector<SetSecondPin> create(
      Provider<ApiServiceDaggerOnlineDeposit> getApiInterfaceOnlineDeopsitProvider,
      Provider<ApiServiceDaggerIssuanceCard> getApiInterfaceIssuanceCardProvider) {
    return new SetSecondPin_MembersInjector(getApiInterfaceOnlineDeopsitProvider, getApiInterfaceIssuanceCardProvider);
  }

  @Override
  public void injectMembers(SetSecondPin instance) {
    injectGetApiInterfaceOnlineDeopsit(instance, getApiInterfaceOnlineDeopsitProvider.get());
    injectGetApiInterfaceIssuanceCard(instance, getApiInterfaceIssuanceCardProvider.get());
  }

  // Writes straight to the field, so that field must stay non-private and visible from this
  // package; the annotation records which field this setter fills.
  @InjectedFieldSignature("com.lannedor.mbank.network.openDeposit.changeSecondPin.SetSecondPin.getApiInterfaceOnlineDeopsit")
  public static void injectGetApiInterfaceOnlineDeopsit(SetSecondPin instance,
      ApiServiceDaggerOnlineDeposit getApiInterfaceOnlineDeopsit) {
    instance.getApiInterfaceOnlineDeopsit = getApiInterfaceOnlineDeopsit;
  }

  @InjectedFieldSignature("com.lannedor.mbank.network.openDeposit.changeSecondPin.SetSecondPin.getApiInterfaceIssuanceCard")
  public static void injectGetApiInterfaceIssuanceCard(SetSecondPin instance,
      ApiServiceDaggerIssuanceCard getApiInterfaceIssuanceCard) {
    instance.getApiInterfaceIssuanceCard = getApiInterfaceIssuanceCard;
  }
}
