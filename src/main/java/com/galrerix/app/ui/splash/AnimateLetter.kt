package com.galrerix.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

/** Waits [delayMs], then animates the letter at [idx] to 1 over 950 ms. */
suspend fun animateLetter(
    delayMs: Long,
    anims:   List<Animatable<Float, AnimationVector1D>>,
    idx:     Int,
) {
    // An out-of-range idx throws IndexOutOfBoundsException only after this delay, not when called.
    delay(delayMs)
    anims[idx].animateTo(1f, tween(950, easing = LetterEasing))
}
