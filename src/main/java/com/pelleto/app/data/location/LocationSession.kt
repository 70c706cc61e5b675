package com.pelleto.app.data.location

import java.util.UUID

/**
 * Owns one location-acquisition session and mints measurement identities within it.
 *
 * Validation rejects blank session and measurement IDs.
 */
class LocationSession(
    val sessionId: String = UUID.randomUUID().toString(),
    private val measurementIdFactory: () -> String = UuidFactory,
) {
    init {
        // A blank session ID makes construction throw IllegalArgumentException.
        require(sessionId.isNotBlank()) { "Location acquisition session ID must not be blank" }
    }

    fun createMeasurement(): LocationMeasurementIdentity {
        val measurementId = measurementIdFactory()
        // The factory is injectable, so each minted ID is checked; a blank one throws before an
        // identity is built.
        require(measurementId.isNotBlank()) { "Location measurement ID must not be blank" }
        return LocationMeasurementIdentity(sessionId, measurementId)
    }
}
