/*
 * Possible results of one location attempt: an accepted fix, a fix rejected with its quality,
 * timeout, denied permission, unavailability, or a failure with its cause.
 */
package com.pelleto.app.data.location

sealed interface LocationFixOutcome {
    data class Accepted(val fix: LocationFix) : LocationFixOutcome
    data class Rejected(val fix: LocationFix, val quality: LocationQuality) : LocationFixOutcome
    data object Timeout : LocationFixOutcome
    data object PermissionDenied : LocationFixOutcome
    data object Unavailable : LocationFixOutcome
    data class Failure(val cause: Throwable) : LocationFixOutcome
}
