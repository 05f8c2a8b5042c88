/*
 * Registers AdminThreadsViewModel in Hilt's view model maps, both entries under the same lazy
 * class key. BindsModule maps the key to the view model as a ViewModel, and KeyModule maps it to a
 * constant true.
 */
package com.galrerix.app.ui.support;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdminThreadsViewModel_HiltModules {
  private AdminThreadsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds needs no method body: Dagger returns the given view model itself as the ViewModel
     * entry.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AdminThreadsViewModel.class)
    public abstract ViewModel binds(AdminThreadsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdminThreadsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
