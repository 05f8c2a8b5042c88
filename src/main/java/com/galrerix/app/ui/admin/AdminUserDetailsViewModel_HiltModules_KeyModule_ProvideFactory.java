/*
 * Exposes KeyModule's true marker as a Factory<Boolean>. create always returns one shared
 * instance, and get boxes the result of the static provide, which delegates to KeyModule.provide.
 */
package com.galrerix.app.ui.admin;

import dagger.internal.Factory;

public final class AdminUserDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdminUserDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdminUserDetailsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder idiom delays building the shared factory until create first touches it, and JVM
   * class initialization runs that construction only once.
   */
  private static final class InstanceHolder {
    private static final AdminUserDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdminUserDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
