/*
 * Builds DashboardViewModel instances from three providers, for user data, orders and preferences.
 * The constructor or create stores the providers; each get asks every provider for a value and
 * passes the three results to newInstance, which calls the constructor. Nothing is cached, so two
 * get calls give two separate view models.
 */
package com.galrerix.app.ui.dashboard;

import com.galrerix.app.data.local.PreferencesStore;
import com.galrerix.app.data.repository.OrdersRepository;
import com.galrerix.app.data.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<OrdersRepository> ordersRepositoryProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  public DashboardViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<OrdersRepository> ordersRepositoryProvider,
      Provider<PreferencesStore> preferencesStoreProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.ordersRepositoryProvider = ordersRepositoryProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
  }

  @Override
  public DashboardViewModel get() {
    // Arguments are forwarded positionally, so this order (user repository, orders repository,
    // preferences store) must stay in step with DashboardViewModel's constructor.
    return newInstance(userRepositoryProvider.get(), ordersRepositoryProvider.get(), preferencesStoreProvider.get());
  }

  public static DashboardViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<OrdersRepository> ordersRepositoryProvider,
      Provider<PreferencesStore> preferencesStoreProvider) {
    return new DashboardViewModel_Factory(userRepositoryProvider, ordersRepositoryProvider, preferencesStoreProvider);
  }

  /**
   * Static path that skips the providers, usable where all three dependencies are already in hand.
   */
  public static DashboardViewModel newInstance(UserRepository userRepository,
      OrdersRepository ordersRepository, PreferencesStore preferencesStore) {
    return new DashboardViewModel(userRepository, ordersRepository, preferencesStore);
  }
}
