/*
 * Wraps KeyModule's true marker in a Factory<Boolean>. create returns one shared instance, and get
 * boxes the value that the static provide obtains from KeyModule.provide.
 */
package com.galrerix.app.ui.admin;

import dagger.internal.Factory;

public final class AdminUsersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdminUsersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdminUsersViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the single factory is built the first time create runs, and JVM class
   * initialization guarantees that happens only once.
   */
  private static final class InstanceHolder {
    private static final AdminUsersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdminUsersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
