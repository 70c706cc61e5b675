/*
 * Animates monthly progress to full over one second, then copies the final value into shared float
 * state.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState

class MonthlyProgressAnimation(
    private val progressAnim: Animatable<Float, AnimationVector1D>,
    private val animProgress: MutableFloatState
) {
    suspend fun run() {
        progressAnim.animateTo(1f, animationSpec = tween(1000, easing = FastOutSlowInEasing))
        // Only the end value is copied here, not the intermediate frames.
        animProgress.floatValue = progressAnim.value
    }
}
