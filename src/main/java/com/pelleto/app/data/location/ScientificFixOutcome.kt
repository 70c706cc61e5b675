package com.pelleto.app.data.location

/** The outcome of the raw GNSS ("scientific") side of an acquisition. */
sealed interface LocationResult2 {
    data class Accepted(val fix: LocationFix) : LocationResult2
    data object Timeout : LocationResult2
    data object PermissionDenied : LocationResult2
}

/** The fused side's outcome, as LocationResult3 names it. */
typealias CurrentLocationResult = LocationFixOutcome
