package com.pelleto.app.data.location

/** Where a location fix came from. */
enum class LocationSource {
    /**
     * Stored on every fix as LocationFix.source, separate from the nullable provider string.
     */
    DEVICE_FUSED,
    DEVICE_GNSS,
    PHOTO_EXIF,
    MANUAL_ENTRY,
}
