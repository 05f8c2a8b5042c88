/*
 * Builds SearchViewModel instances from a single OrdersRepository provider. get reads the provider
 * and passes the repository to newInstance; no instance is retained, so each get call constructs a
 * new view model.
 */
package com.galrerix.app.ui.dashboard;

import com.galrerix.app.data.repository.OrdersRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<OrdersRepository> ordersRepositoryProvider;

  public SearchViewModel_Factory(Provider<OrdersRepository> ordersRepositoryProvider) {
    this.ordersRepositoryProvider = ordersRepositoryProvider;
  }

  @Override
  public SearchViewModel get() {
    return newInstance(ordersRepositoryProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<OrdersRepository> ordersRepositoryProvider) {
    return new SearchViewModel_Factory(ordersRepositoryProvider);
  }

  /**
   * Static path that skips the provider, for callers that already hold an OrdersRepository.
   */
  public static SearchViewModel newInstance(OrdersRepository ordersRepository) {
    return new SearchViewModel(ordersRepository);
  }
}
