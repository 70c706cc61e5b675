package com.pelleto.app.data.location

/**
 * Wraps a set of RejectionReason values; hasReasons is true when the set is not empty.
 */
data class LocationQuality(
    val reasons: Set<RejectionReason>,
) {
    fun hasReasons(): Boolean = reasons.isNotEmpty()
}
