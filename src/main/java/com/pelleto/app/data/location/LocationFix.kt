package com.pelleto.app.data.location

/**
 * A live or persisted position fix together with its provenance.
 *
 * Accuracy and age fields are nullable, so an unknown value is never
 * reported as zero.
 */
data class LocationFix(
    val latitude: Double,
    val longitude: Double,
    val coordinateReference: CoordinateReference,
    val horizontalAccuracyMeters: Float?,
    val observedAtEpochMillis: Long?,
    val receivedAtEpochMillis: Long,
    val observedElapsedRealtimeNanos: Long?,
    val receivedElapsedRealtimeNanos: Long?,
    val altitudeMeters: Double?,
    val verticalAccuracyMeters: Float?,
    val provider: String?,
    val source: LocationSource,
    val isMock: Boolean,
    val permissionGranularity: LocationPermissionGranularity,
    val acquisitionSessionId: String? = null,
    val measurementId: String? = null,
) {
    /**
     * Age of the fix at receipt in whole milliseconds, computed as
     * `(receivedElapsedRealtimeNanos - observedElapsedRealtimeNanos) / 1_000_000`
     * and clamped to be non-negative. Returns null when either elapsed-realtime
     * value is missing.
     */
    val ageAtReceiptMillis: Long?
        get() {
            // Both values must come from the same monotonic clock for their difference to be a
            // meaningful age.
            val observed = observedElapsedRealtimeNanos ?: return null
            val received = receivedElapsedRealtimeNanos ?: return null
            // Integer division truncates, so 999_999 ns reads as 0 ms, and a receipt time earlier
            // than observation yields 0, never negative. Example: 5_250_000_000 minus
            // 5_000_000_000 ns gives 250 ms.
            return ((received - observed) / NANOS_PER_MILLISECOND).coerceAtLeast(0L)
        }

    /** True when an altitude is present. */
    val hasAltitude: Boolean get() = altitudeMeters != null

    companion object {
        private const val NANOS_PER_MILLISECOND = 1_000_000L
    }
}
