/*
 * Animates a row's bar to a target fraction over 800 ms, then stores the reached value in shared
 * float state.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState

@Suppress("FunctionName")
internal suspend fun FamilyRowBarEffect(
    anim: Animatable<Float, AnimationVector1D>,
    fraction: Float,
    animatedFraction: MutableFloatState
) {
                anim.animateTo(fraction, tween(durationMillis = 800, easing = FastOutSlowInEasing))
                // Runs only after the animation ends; a cancelled animation throws before this
                // line.
                animatedFraction.floatValue = anim.value
            }
