/*
 * Turns KeyModule's true marker into a Factory<Boolean>. create returns one shared instance, and
 * get boxes the value that the static provide takes from KeyModule.provide.
 */
package com.galrerix.app.ui.dashboard;

import dagger.internal.Factory;

public final class WithdrawViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WithdrawViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WithdrawViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class builds the single factory on the first create call, and JVM class
   * initialization makes that construction happen only once.
   */
  private static final class InstanceHolder {
    private static final WithdrawViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WithdrawViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
