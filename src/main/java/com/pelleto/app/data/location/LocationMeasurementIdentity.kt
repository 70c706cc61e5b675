/*
 * Immutable pair of session and measurement ID strings, equal when both match.
 */
package com.pelleto.app.data.location

data class LocationMeasurementIdentity(
    val sessionId: String,
    val measurementId: String,
)
