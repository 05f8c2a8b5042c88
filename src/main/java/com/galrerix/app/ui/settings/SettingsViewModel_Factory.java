/*
 * Builds SettingsViewModel instances for Dagger from four providers: user repository, auth
 * repository, preferences store and an Android Context. The constructor and the static create both
 * just store the providers. Each get resolves all four and passes them to newInstance, which calls
 * the view model's constructor.
 */
package com.galrerix.app.ui.settings;

import android.content.Context;

import com.galrerix.app.data.local.PreferencesStore;
import com.galrerix.app.data.repository.AuthRepository;
import com.galrerix.app.data.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  /**
   * Holds the Android Context that is handed to the view model as its fourth constructor argument.
   */
  private final Provider<Context> androidContextProvider;

  public SettingsViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PreferencesStore> preferencesStoreProvider,
      Provider<Context> androidContextProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
    this.androidContextProvider = androidContextProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Resolves the providers in constructor-parameter order (user, auth, preferences, context) and
    // asks all four again on every call. If the order here were changed without changing the
    // constructor, arguments of the same type position would no longer match.
    return newInstance(userRepositoryProvider.get(), authRepositoryProvider.get(), preferencesStoreProvider.get(), androidContextProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PreferencesStore> preferencesStoreProvider,
      Provider<Context> androidContextProvider) {
    return new SettingsViewModel_Factory(userRepositoryProvider, authRepositoryProvider, preferencesStoreProvider, androidContextProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved. The parameter order must
   * stay the same as SettingsViewModel's constructor, because get relies on it.
   */
  public static SettingsViewModel newInstance(UserRepository userRepository,
      AuthRepository authRepository, PreferencesStore preferencesStore, Context androidContext) {
    return new SettingsViewModel(userRepository, authRepository, preferencesStore, androidContext);
  }
}
