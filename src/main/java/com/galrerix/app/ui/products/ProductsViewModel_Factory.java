/*
 * Builds ProductsViewModel with no dependencies. create always returns the same factory, and each
 * get builds a fresh view model.
 */
package com.galrerix.app.ui.products;

import dagger.internal.Factory;

public final class ProductsViewModel_Factory implements Factory<ProductsViewModel> {
  @Override
  public ProductsViewModel get() {
    return newInstance();
  }

  public static ProductsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProductsViewModel newInstance() {
    return new ProductsViewModel();
  }

  /**
   * Created lazily the first time create reads INSTANCE, and only once.
   */
  private static final class InstanceHolder {
    private static final ProductsViewModel_Factory INSTANCE = new ProductsViewModel_Factory();
  }
}
