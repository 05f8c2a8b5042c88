package com.galrerix.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/** Waits 1800 ms, then animates the invert progress to 1 over 1050 ms. */
suspend fun animateInvert(anim: Animatable<Float, AnimationVector1D>) {
    delay(1_800L)
    // Ends 1800 + 1050 = 2850 ms in, 100 ms past the settle delay.
    anim.animateTo(1f, tween(1_050, easing = InvertEasing))
}
