/*
 * Lets Hilt find AdminUserDetailsViewModel by class. KeyModule puts a true value under the lazy
 * class key, and BindsModule maps the same key to the view model typed as ViewModel. If either
 * module used a different key, the two entries would no longer line up.
 */
package com.galrerix.app.ui.admin;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdminUserDetailsViewModel_HiltModules {
  private AdminUserDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdminUserDetailsViewModel.class)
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
    @LazyClassKey(AdminUserDetailsViewModel.class)
    public abstract ViewModel binds(AdminUserDetailsViewModel vm);
  }
}
