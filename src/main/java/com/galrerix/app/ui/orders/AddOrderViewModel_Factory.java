/*
 * Builds AddOrderViewModel instances for Dagger. The factory keeps a provider of OrdersRepository,
 * and each get asks that provider for a repository and passes it to the constructor through
 * newInstance.
 */
package com.galrerix.app.ui.orders;

import com.galrerix.app.data.repository.OrdersRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddOrderViewModel_Factory implements Factory<AddOrderViewModel> {
  private final Provider<OrdersRepository> ordersRepositoryProvider;

  public AddOrderViewModel_Factory(Provider<OrdersRepository> ordersRepositoryProvider) {
    this.ordersRepositoryProvider = ordersRepositoryProvider;
  }

  @Override
  public AddOrderViewModel get() {
    // The provider is asked again on every get, so each new view model gets whatever repository
    // instance the provider's scope hands out.
    return newInstance(ordersRepositoryProvider.get());
  }

  public static AddOrderViewModel_Factory create(
      Provider<OrdersRepository> ordersRepositoryProvider) {
    return new AddOrderViewModel_Factory(ordersRepositoryProvider);
  }

  public static AddOrderViewModel newInstance(OrdersRepository ordersRepository) {
    return new AddOrderViewModel(ordersRepository);
  }
}
