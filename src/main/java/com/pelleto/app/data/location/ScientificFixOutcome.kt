package com.pelleto.app.data.location

/** The outcome of the raw GNSS ("scientific") side of an acquisition. */
sealed interface ScientificFixOutcome {
    data class Accepted(val fix: LocationFix) : ScientificFixOutcome
    data object Timeout : ScientificFixOutcome
    data object PermissionDenied : ScientificFixOutcome
}
