/*
 * Animates a progress value to 1 over 1000 ms with ease-in-out, then stores the result in a shared
 * float state.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState

suspend fun AltitudeBarAnimationCoroutine(
    progressAnim: Animatable<Float, AnimationVector1D>,
    animProgress: MutableFloatState,
) {
    progressAnim.animateTo(1f, tween(1000, easing = FastOutSlowInEasing))
    // Runs only after animateTo returns, so the state receives the final value once rather than
    // every frame.
    animProgress.floatValue = progressAnim.value
}
