/*
 * Private composable that passes its fraction, modifier and colors unchanged, in the same order,
 * to AnimatedProgressBar.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Suppress("FunctionName")
@Composable
private fun AnimatedProgressBarUpdate(fraction: Float, modifier: Modifier, color: Color, trackColor: Color) {
    AnimatedProgressBar(fraction, modifier, color, trackColor)
}
