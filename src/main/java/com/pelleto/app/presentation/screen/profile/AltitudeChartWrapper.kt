/*
 * Passes the altitude rows and unrecorded count to AltitudeTab unchanged.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.RangeCount

@Composable
fun AltitudeChartWrapper(rows: List<RangeCount>, unrecordedCount: Int) {
    AltitudeTab(rows, unrecordedCount = unrecordedCount)
}
