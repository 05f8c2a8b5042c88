/*
 * Declares the hook that a Hilt component implements to fill the injected fields of a
 * GalreRixMessagingService it did not construct.
 */
package com.galrerix.app.fcm;

public interface GalreRixMessagingService_GeneratedInjector {
  void injectGalreRixMessagingService(GalreRixMessagingService galreRixMessagingService);
}
