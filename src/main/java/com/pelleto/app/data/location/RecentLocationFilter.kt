/*
 * Converts a platform last-known Location into a LocationFix, or returns null so that mapNotNull
 * drops it.
 */
package com.pelleto.app.data.location

import android.location.Location
import android.location.LocationManager
import android.os.SystemClock

// Accepts only recent (up to 10 s), accurate (up to 30 m), non-mock platform locations.
internal class RecentLocationFilter(
  private val granularity: LocationPermissionGranularity,
) : (Location) -> LocationFix? {
  override fun invoke(location: Location): LocationFix? {
    val now = System.currentTimeMillis()
    // A zero or negative provider time counts as unknown and rejects the location.
    val providerTime = location.time.takeIf { it > 0L } ?: return null
    // A timestamp 12 s old gives 12,000 ms, which is outside the range. A future timestamp gives a
    // negative value, which is also outside.
    if (now - providerTime !in 0..10_000L ||
      (!location.hasAccuracy() || location.accuracy > 30f) ||
      location.isFromMockProvider
    ) {
      return null
    }
    // Vertical accuracy is left null. Only the gps provider is labelled DEVICE_GNSS, and every
    // other provider is labelled DEVICE_FUSED.
    return LocationFix(
      location.latitude,
      location.longitude,
      CoordinateReference.WGS84,
      location.takeIf { it.hasAccuracy() }?.accuracy,
      providerTime,
      now,
      location.takeIf { it.elapsedRealtimeNanos > 0L }?.elapsedRealtimeNanos,
      SystemClock.elapsedRealtimeNanos(),
      location.takeIf { it.hasAltitude() }?.altitude,
      null,
      location.provider,
      if (location.provider == LocationManager.GPS_PROVIDER) LocationSource.DEVICE_GNSS
      else LocationSource.DEVICE_FUSED,
      location.isFromMockProvider,
      granularity,
    )
  }
}
