// Stand-in for com.google.firebase.messaging.FirebaseMessaging from Firebase Cloud Messaging
// (com.google.firebase:firebase-messaging), which is not served on Maven Central. Only what the
// app calls: getInstance() and the token as a play-services Task. The token is made once per
// process from a random UUID, the way a fresh install gets its own registration token.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    /** The device's registration token; the same value for the life of the process. */
    val token: Task<String>
        get() = Tasks.forResult(installToken)

    companion object {
        private val INSTANCE = FirebaseMessaging()

        // The token Task here is complete at once and made locally, with no server fetch as in the
        // library.
        private val installToken: String by lazy {
            "stub-fcm-" + UUID.randomUUID().toString().replace("-", "")
        }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = INSTANCE
    }
}
