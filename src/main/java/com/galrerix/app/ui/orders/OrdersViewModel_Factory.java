/*
 * Builds OrdersViewModel instances for Dagger from two providers, one for OrdersRepository and one
 * for PreferencesStore. Each get resolves both providers and then constructs the view model
 * through newInstance, which callers can also use directly to pass in their own dependencies.
 */
package com.galrerix.app.ui.orders;

import com.galrerix.app.data.local.PreferencesStore;
import com.galrerix.app.data.repository.OrdersRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersViewModel_Factory implements Factory<OrdersViewModel> {
  private final Provider<OrdersRepository> ordersRepositoryProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  public OrdersViewModel_Factory(Provider<OrdersRepository> ordersRepositoryProvider,
      Provider<PreferencesStore> preferencesStoreProvider) {
    this.ordersRepositoryProvider = ordersRepositoryProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
  }

  @Override
  public OrdersViewModel get() {
    // Resolves the repository first and then the preferences store, in the same order as the
    // constructor's parameters, and asks both providers again on every call.
    return newInstance(ordersRepositoryProvider.get(), preferencesStoreProvider.get());
  }

  public static OrdersViewModel_Factory create(Provider<OrdersRepository> ordersRepositoryProvider,
      Provider<PreferencesStore> preferencesStoreProvider) {
    return new OrdersViewModel_Factory(ordersRepositoryProvider, preferencesStoreProvider);
  }

  /**
   * Builds the view model without any providers, so the caller must supply both dependencies
   * already resolved.
   */
  public static OrdersViewModel newInstance(OrdersRepository ordersRepository,
      PreferencesStore preferencesStore) {
    return new OrdersViewModel(ordersRepository, preferencesStore);
  }
}
