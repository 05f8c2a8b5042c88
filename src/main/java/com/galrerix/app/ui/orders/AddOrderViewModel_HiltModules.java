/*
 * Adds AddOrderViewModel to two Dagger multibinding maps under its lazy class key. BindsModule
 * maps the key to the view model instance, and KeyModule maps the same key to a constant true.
 */
package com.galrerix.app.ui.orders;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AddOrderViewModel_HiltModules {
  private AddOrderViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract, because Dagger makes the map entry an alias of AddOrderViewModel's own binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AddOrderViewModel.class)
    public abstract ViewModel binds(AddOrderViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true, so the entry only marks the key as present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AddOrderViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
