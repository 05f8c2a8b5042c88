package com.galrerix.app.ui.splash

import kotlinx.coroutines.delay

/** Calls [onDone] once the 4000 ms splash sequence has elapsed. */
suspend fun finishSplash(onDone: () -> Unit) {
    // If the coroutine is cancelled during this delay, onDone is never called.
    delay(4_000L)
    onDone()
}
