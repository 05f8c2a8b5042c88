/*
 * Registers WithdrawViewModel with Hilt's ViewModel lookup. KeyModule contributes a true value
 * under the lazy class key, and BindsModule maps the same key to the WithdrawViewModel binding
 * typed as ViewModel.
 */
package com.galrerix.app.ui.dashboard;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Only a holder for the two nested modules, so it is never instantiated.
 */
public final class WithdrawViewModel_HiltModules {
  private WithdrawViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WithdrawViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WithdrawViewModel.class)
    public abstract ViewModel binds(WithdrawViewModel vm);
  }
}
