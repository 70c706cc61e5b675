package com.pelleto.app.data.location

/** Why LocationQualityPolicy rejects a fix. */
enum class RejectionReason {
    INVALID_COORDINATES,
    UNKNOWN_ACCURACY,
    LOW_ACCURACY,
    STALE,
    MOCK_LOCATION,
}
