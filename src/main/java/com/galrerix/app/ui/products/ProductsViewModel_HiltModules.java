/*
 * Adds ProductsViewModel to two Dagger multibinding maps under its lazy class key. BindsModule
 * adds the view model instance, and KeyModule adds a true marker keyed by the same class.
 */
package com.galrerix.app.ui.products;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProductsViewModel_HiltModules {
  private ProductsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract, because Dagger turns this into a map entry that aliases ProductsViewModel's
     * binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ProductsViewModel.class)
    public abstract ViewModel binds(ProductsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned value never changes, so the entry only records the key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ProductsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
