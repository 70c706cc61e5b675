package com.pelleto.app.data.location

/**
 * Either a fused result or a scientific result, matched as one type.
 */
sealed interface LocationResult3 {
    data class Fused(val result: CurrentLocationResult) : LocationResult3
    data class Scientific(val result: LocationResult2) : LocationResult3
}
