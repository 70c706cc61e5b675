/*
 * Animates a progress value to a target fraction, then publishes the settled value through shared
 * float state.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState

@Suppress("FunctionName")
internal suspend fun AnimatedProgressBarEffect(
    anim: Animatable<Float, AnimationVector1D>,
    fraction: Float,
    animatedFraction: MutableFloatState
) {
    anim.animateTo(fraction, tween(durationMillis = 800, easing = FastOutSlowInEasing))
    // Set once after animateTo returns, not per frame; a cancelled animation throws first, leaving
    // the old value.
    animatedFraction.floatValue = anim.value
}
