/*
 * Animates the shared Animatable to 1f over 1000 ms with FastOutSlowInEasing, then copies its
 * value into a float state.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState

class AnimateSubstrateProgress(
    private val anim: Animatable<Float, AnimationVector1D>, private val animProgress: MutableFloatState
) { suspend operator fun invoke() {
    anim.animateTo(1f, tween(1000, easing = FastOutSlowInEasing))
    // This runs only after animateTo returns; if the coroutine is cancelled mid-tween, the
    // assignment is skipped.
    animProgress.floatValue = anim.value
} }
