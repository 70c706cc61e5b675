package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelleto.app.data.local.LocationPoint

class LocationPointsContent(
    val locationPoints: List<LocationPoint>,
    val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The force argument is ignored. Setting bit 0 of the changed flags makes HeatMapTab recompose
     * rather than skip.
     */
    override fun invoke(
        composer: Composer,
        force: Int,
    ) {
        com.pelleto.app.presentation.screen.profile.HeatMapTab(
            locationPoints,
            composer,
            updateChangedFlags(changed or 1),
        )
    }
}
