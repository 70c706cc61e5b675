/*
 * Renders a list of location points as composable content by passing the list unchanged to
 * HeatMapTab.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.LocationPoint

class LocationPointsContent(
    val locationPoints: List<LocationPoint>,
) {
    @Composable
    operator fun invoke() {
        com.pelleto.app.presentation.screen.profile.HeatMapTab(
            locationPoints,
        )
    }
}
