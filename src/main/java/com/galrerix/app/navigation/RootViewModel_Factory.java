/*
 * Builds RootViewModel instances from three providers. create or the constructor stores the
 * providers, and each get asks each provider for a value and passes the three values to
 * newInstance. Nothing is cached here, so each get call constructs a new RootViewModel.
 */
package com.galrerix.app.navigation;

import com.galrerix.app.data.local.PreferencesStore;
import com.galrerix.app.data.local.TokenStore;
import com.galrerix.app.data.repository.FcmTokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RootViewModel_Factory implements Factory<RootViewModel> {
  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<PreferencesStore> prefsProvider;

  private final Provider<FcmTokenManager> fcmTokenManagerProvider;

  public RootViewModel_Factory(Provider<TokenStore> tokenStoreProvider,
      Provider<PreferencesStore> prefsProvider,
      Provider<FcmTokenManager> fcmTokenManagerProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.prefsProvider = prefsProvider;
    this.fcmTokenManagerProvider = fcmTokenManagerProvider;
  }

  @Override
  public RootViewModel get() {
    // The argument order (token store, preferences store, FCM token manager) must match
    // RootViewModel's constructor, since newInstance forwards the values positionally.
    return newInstance(tokenStoreProvider.get(), prefsProvider.get(), fcmTokenManagerProvider.get());
  }

  public static RootViewModel_Factory create(Provider<TokenStore> tokenStoreProvider,
      Provider<PreferencesStore> prefsProvider,
      Provider<FcmTokenManager> fcmTokenManagerProvider) {
    return new RootViewModel_Factory(tokenStoreProvider, prefsProvider, fcmTokenManagerProvider);
  }

  /**
   * Static path that skips the providers, for callers that already hold all three dependencies.
   */
  public static RootViewModel newInstance(TokenStore tokenStore, PreferencesStore prefs,
      FcmTokenManager fcmTokenManager) {
    return new RootViewModel(tokenStore, prefs, fcmTokenManager);
  }
}
