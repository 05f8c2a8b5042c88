package com.galrerix.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/** Waits 2750 ms, then animates the settle progress to 1 over 700 ms. */
suspend fun animateSettle(anim: Animatable<Float, AnimationVector1D>) {
    delay(2_750L)
    // Ends 2750 + 700 = 3450 ms after the call, same as the loader.
    anim.animateTo(1f, tween(700, easing = SettleEasing))
}
