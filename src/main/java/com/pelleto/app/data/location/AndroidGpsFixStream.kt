/*
 * Turns Android GPS provider updates into a Flow of LocationFix values, with one listener
 * registration per collection. Collection first checks fine-location permission and then that GPS
 * is enabled, closing with LocationTaskException or LocationTimeoutException respectively.
 * Otherwise it requests updates and converts each Location into a fix stamped with ids from a
 * per-collection LocationSession. It runs until the collector stops or GPS is switched off.
 */
package com.pelleto.app.data.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.core.location.LocationCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class AndroidGpsFixStream(
    private val context: Context
) : GpsFixStream {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override fun fixes(): Flow<LocationFix> = callbackFlow {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Closing before returning is required, because callbackFlow fails if its block ends
            // with the channel still open and no awaitClose.
            close(LocationTaskException())
            return@callbackFlow
        }

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            close(LocationTimeoutException())
            return@callbackFlow
        }
        // Created per collection, so every fix in one collection takes its ids from the same
        // session.
        val measurementIdSource = LocationSession()

        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                val identity = measurementIdSource.createMeasurement()
                // The trySend result is not checked, so a fix that cannot be buffered is dropped
                // rather than blocking the main-thread callback.
                trySend(
                    LocationFix(
                        latitude = location.latitude,
                        longitude = location.longitude,
                        coordinateReference = CoordinateReference.WGS84,
                        horizontalAccuracyMeters = location.accuracy.takeIf { location.hasAccuracy() },
                        observedAtEpochMillis = location.time.takeIf { it > 0L },
                        receivedAtEpochMillis = System.currentTimeMillis(),
                        observedElapsedRealtimeNanos = location.elapsedRealtimeNanos.takeIf { it > 0L },
                        receivedElapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos(),
                        altitudeMeters = location.altitude.takeIf { location.hasAltitude() },
                        verticalAccuracyMeters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            location.verticalAccuracyMeters.takeIf { location.hasVerticalAccuracy() }
                        } else {
                            // Read only when the extra key exists, because getFloat returns the 0f
                            // default for a missing key, which would look like a real accuracy.
                            location.extras?.getFloat("verticalAccuracy", 0f)
                                ?.takeIf { location.extras?.containsKey("verticalAccuracy") == true }
                        },
                        provider = location.provider,
                        source = LocationSource.DEVICE_GNSS,
                        isMock = LocationCompat.isMock(location),
                        permissionGranularity = LocationPermissionGranularity.PRECISE,
                        acquisitionSessionId = identity.sessionId,
                        measurementId = identity.measurementId
                    )
                )
            }

            override fun onProviderDisabled(provider: String) {
                // Only the GPS provider being turned off ends the stream; other providers are
                // ignored.
                if (provider == LocationManager.GPS_PROVIDER) {
                    close(LocationTimeoutException())
                }
            }

            override fun onProviderEnabled(provider: String) = Unit

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
        }

        // A 1_000L ms minimum interval with a 0f metre minimum distance delivers updates even
        // without movement, on the main thread.
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            1_000L,
            0f,
            listener,
            Looper.getMainLooper()
        )

        // Unregisters the listener on cancellation or close so that GPS updates stop.
        awaitClose {
            locationManager.removeUpdates(listener)
        }
    }
}
