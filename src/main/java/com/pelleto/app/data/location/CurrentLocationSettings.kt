/*
 * Settings for a current-location request; unless a policy is passed, the quality policy's maximum
 * age equals maxUpdateAgeMillis, which defaults to 10 000 ms.
 */
package com.pelleto.app.data.location

data class CurrentLocationSettings(
    val timeoutMillis: Long = 15_000,
    val maxUpdateAgeMillis: Long = 10_000,
    val allowCachedLocation: Boolean = true,
    val qualityPolicy: LocationQualityPolicy = LocationQualityPolicy(
        maxLocationAgeMillis = maxUpdateAgeMillis,
        maxAccuracyMeters = 40f
    )
)
