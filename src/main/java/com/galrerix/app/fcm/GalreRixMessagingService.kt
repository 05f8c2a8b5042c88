/*
 * Passes each refreshed FCM token to FcmTokenManager on a background coroutine, so onNewToken
 * returns at once. The manager is an injected field and must be set before the callback runs.
 */
package com.galrerix.app.fcm

import com.galrerix.app.data.repository.FcmTokenManager
import com.google.firebase.messaging.FirebaseMessagingService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Receives push tokens from Firebase Cloud Messaging. A new token is registered with the backend
 * through [FcmTokenManager], which skips it while no one is signed in.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class GalreRixMessagingService : Hilt_GalreRixMessagingService() {

    /** Set by Hilt after the framework constructs the service (see the members injector). */
    @Inject
    lateinit var tokenManager: FcmTokenManager

    /** Not cancelled with the service, so a registration already started can finish. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Each token gets its own coroutine on Dispatchers.IO, so the callback does not wait for
        // the registration call. A second token arriving soon after starts a second, independent
        // job.
        scope.launch { tokenManager.registerToken(token) }
    }
}
