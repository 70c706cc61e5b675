package com.pelleto.app.data.location

/**
 * Location permission precision granted by the user.
 */
enum class LocationPermissionGranularity {
    /**
     * Recorded on every fix through LocationFix.permissionGranularity, which is non-nullable.
     */
    PRECISE,
    APPROXIMATE,
    NOT_APPLICABLE,
}
