package com.galrerix.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/** Waits 2950 ms, then animates the loader visibility to 1 over 500 ms. */
suspend fun animateLoaderShow(anim: Animatable<Float, AnimationVector1D>) {
    delay(2_950L)
    // Ends 2950 + 500 = 3450 ms in, 550 ms before finishSplash's 4000.
    anim.animateTo(1f, tween(500, easing = LoaderEasing))
}
