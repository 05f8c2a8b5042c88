package com.galrerix.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/** Waits 1250 ms, then animates the underline to 1 over 550 ms. */
suspend fun animateUnderline(anim: Animatable<Float, AnimationVector1D>) {
    delay(1_250L)
    // Ends 1250 + 550 = 1800 ms after the call, matching the invert delay.
    anim.animateTo(1f, tween(550, easing = LineEasing))
}
