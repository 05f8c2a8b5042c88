/*
 * Fills the tokenManager field of a GalreRixMessagingService that already exists. The injector
 * holds one FcmTokenManager provider; injectMembers pulls a value from it on each call and hands
 * it to the static injectTokenManager, which writes the field.
 */
package com.galrerix.app.fcm;

import com.galrerix.app.data.repository.FcmTokenManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalreRixMessagingService_MembersInjector implements MembersInjector<GalreRixMessagingService> {
  /**
   * The provider is queried on every injectMembers call, so whether two services share one token
   * manager depends on how the provider's binding is scoped.
   */
  private final Provider<FcmTokenManager> tokenManagerProvider;

  public GalreRixMessagingService_MembersInjector(Provider<FcmTokenManager> tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  public static MembersInjector<GalreRixMessagingService> create(
      Provider<FcmTokenManager> tokenManagerProvider) {
    return new GalreRixMessagingService_MembersInjector(tokenManagerProvider);
  }

  @Override
  public void injectMembers(GalreRixMessagingService instance) {
    injectTokenManager(instance, tokenManagerProvider.get());
  }

  /**
   * Static so component code can set the field without holding an injector instance; this only
   * compiles because tokenManager is visible to this package.
   */
  public static void injectTokenManager(GalreRixMessagingService instance,
      FcmTokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }
}
