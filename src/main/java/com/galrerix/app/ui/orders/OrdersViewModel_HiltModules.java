/*
 * Adds OrdersViewModel to two Dagger multibinding maps under its lazy class key. BindsModule
 * supplies the view model itself, and KeyModule supplies a true marker for the same key.
 */
package com.galrerix.app.ui.orders;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OrdersViewModel_HiltModules {
  private OrdersViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Left abstract, so Dagger reuses OrdersViewModel's existing binding as the map value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OrdersViewModel.class)
    public abstract ViewModel binds(OrdersViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns a constant, so the entry only records that the key exists.
     */
    @Provides
    @IntoMap
    @LazyClassKey(OrdersViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
