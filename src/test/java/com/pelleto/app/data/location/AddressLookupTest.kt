/*
 * Checks address lookup against the local geocoding server. StandaloneAddressClient turns
 * coordinates into an AddressLookupResult. A last-known GPS location, read by LocationAcquisition,
 * is passed through resolveOrUnavailable to become an address.
 */
package com.pelleto.app.data.location

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import geocoder.GeocoderStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AddressLookupTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val geocoder = GeocoderStub(0)

    /**
     * Set before each test, so a client built inside the test uses this server.
     */
    @Before fun pointAtStandIn() { System.setProperty(GEOCODER_URL_PROPERTY, geocoder.url()) }

    @After fun stop() = geocoder.stop()

    @Test fun resolvesTheNearestPlace() = runBlocking {
        assertEquals(
            AddressLookupResult.Success("云南省昆明市五华区华山街道", "云南省", "AMap"),
            StandaloneAddressClient(context).resolve(25.05, 102.70),
        )
    }

    @Test fun aDeviceFixBecomesAnAddress() = runBlocking {
        // Both location permissions are granted so that acquisition may read the last known
        // location.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 27.70; longitude = 100.23; accuracy = 5f
            // Stamped with the current wall-clock and elapsed-realtime times, as a location just
            // reported by the provider.
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        val fix = LocationAcquisition(context).acquire().fix!!
        val result = resolveOrUnavailable(StandaloneAddressClient(context), fix.latitude, fix.longitude)
        // The cast fails the test unless resolveOrUnavailable returned Success.
        assertEquals("云南省丽江市古城区大研街道", (result as AddressLookupResult.Success).address)
    }
}
