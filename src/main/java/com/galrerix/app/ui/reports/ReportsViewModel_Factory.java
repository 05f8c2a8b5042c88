/*
 * Builds ReportsViewModel instances for Dagger. The factory keeps a provider of OrdersRepository,
 * and each get resolves a repository from it and passes it to the constructor through newInstance.
 */
package com.galrerix.app.ui.reports;

import com.galrerix.app.data.repository.OrdersRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportsViewModel_Factory implements Factory<ReportsViewModel> {
  private final Provider<OrdersRepository> ordersRepositoryProvider;

  public ReportsViewModel_Factory(Provider<OrdersRepository> ordersRepositoryProvider) {
    this.ordersRepositoryProvider = ordersRepositoryProvider;
  }

  @Override
  public ReportsViewModel get() {
    // Asks the provider on every call, so each view model gets whatever repository the provider's
    // scope returns.
    return newInstance(ordersRepositoryProvider.get());
  }

  public static ReportsViewModel_Factory create(
      Provider<OrdersRepository> ordersRepositoryProvider) {
    return new ReportsViewModel_Factory(ordersRepositoryProvider);
  }

  public static ReportsViewModel newInstance(OrdersRepository ordersRepository) {
    return new ReportsViewModel(ordersRepository);
  }
}
