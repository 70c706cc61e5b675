/*
 * Wraps AltitudeTab in a private composable value that takes RangeCount rows and an unrecorded
 * count.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.RangeCount

private val statRowsSectionLambda: @Composable (List<RangeCount>, Int) -> Unit = { rows, unrecorded ->
    AltitudeTab(rows, unrecorded)
}
