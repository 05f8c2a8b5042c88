/*
 * Wraps AddOrderViewModel's key-module marker as a Dagger Factory of Boolean. Both get and the
 * static provide hand back KeyModule.provide's constant true, and create always returns one shared
 * instance.
 */
package com.galrerix.app.ui.orders;

import dagger.internal.Factory;

public final class AddOrderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AddOrderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddOrderViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised only when create first reads INSTANCE, so the JVM builds the
   * shared factory once, at that point.
   */
  private static final class InstanceHolder {
    private static final AddOrderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddOrderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
