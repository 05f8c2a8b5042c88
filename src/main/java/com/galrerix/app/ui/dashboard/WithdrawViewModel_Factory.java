/*
 * Builds WithdrawViewModel instances from a single OrdersRepository provider. get asks the
 * provider for a repository on each call and hands it to newInstance, so every call yields a new
 * WithdrawViewModel.
 */
package com.galrerix.app.ui.dashboard;

import com.galrerix.app.data.repository.OrdersRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WithdrawViewModel_Factory implements Factory<WithdrawViewModel> {
  private final Provider<OrdersRepository> ordersRepositoryProvider;

  public WithdrawViewModel_Factory(Provider<OrdersRepository> ordersRepositoryProvider) {
    this.ordersRepositoryProvider = ordersRepositoryProvider;
  }

  @Override
  public WithdrawViewModel get() {
    return newInstance(ordersRepositoryProvider.get());
  }

  public static WithdrawViewModel_Factory create(
      Provider<OrdersRepository> ordersRepositoryProvider) {
    return new WithdrawViewModel_Factory(ordersRepositoryProvider);
  }

  /**
   * Static path that skips the provider, for callers that already hold an OrdersRepository.
   */
  public static WithdrawViewModel newInstance(OrdersRepository ordersRepository) {
    return new WithdrawViewModel(ordersRepository);
  }
}
