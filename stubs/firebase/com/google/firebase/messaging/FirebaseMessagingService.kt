// Stand-in for com.google.firebase.messaging.FirebaseMessagingService from Firebase Cloud
// Messaging (com.google.firebase:firebase-messaging), which is not served on Maven Central.
// A plain bound-less android.app.Service with the callback the app overrides: onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Unlike the library's class, it offers no onMessageReceived and handles no incoming messages.
 */
open class FirebaseMessagingService : Service() {

    /** The messaging service is started, never bound. */
    override fun onBind(intent: Intent?): IBinder? = null

    /** Called when a new registration token is issued for this device. */
    open fun onNewToken(token: String) {}
}
