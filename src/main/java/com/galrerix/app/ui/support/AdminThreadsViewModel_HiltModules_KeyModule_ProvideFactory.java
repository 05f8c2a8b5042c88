/*
 * Exposes the KeyModule's constant true to Dagger as a Factory<Boolean>; get delegates to provide,
 * which calls KeyModule.provide.
 */
package com.galrerix.app.ui.support;

import dagger.internal.Factory;

public final class AdminThreadsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdminThreadsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdminThreadsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building the single shared instance until create first reads it, and JVM
   * class initialization makes that happen once.
   */
  private static final class InstanceHolder {
    private static final AdminThreadsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdminThreadsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
