/*
 * Turns a coordinate pair into a LocationData in three stages: a range check, a network check,
 * then an address lookup run on the IO dispatcher. Invalid coordinates give a zeroed location with
 * empty text fields. With no network, the result comes from fallbackLocationData. A lookup that
 * comes back Unavailable gives that same fallback plus a retry delay.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import com.pelleto.app.data.location.AddressLookupResult
import com.pelleto.app.data.location.StandaloneAddressClient
import com.pelleto.app.data.location.currentNetworkState
import com.pelleto.app.data.location.resolveOrUnavailable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AddressResolveTask(
    private val lat: Double,
    private val lon: Double,
    private val altitude: Double,
    private val context: Context,
) {
    /**
     * 功能：坐标无效时返回空地点；离线时返回坐标兜底地点；有网络时查询地址。
     * 输入：无
     * 输出：LocationData
     */
    suspend fun resolve(): LocationData {
        // Exactly (0, 0) counts as invalid, alongside NaN, infinities and values outside the
        // latitude and longitude ranges.
        val isValidCoordinate =
            lat.isFinite() &&
                lon.isFinite() &&
                lat in -90.0..90.0 &&
                lon in -180.0..180.0 &&
                !(lat == 0.0 && lon == 0.0)
        if (!isValidCoordinate) {
            return LocationData(0.0, 0.0, altitude, "", "", "")
        }

        val network = currentNetworkState(context)
        if (!network.isAvailable) {
            return fallbackLocationData(lat, lon, altitude)
        }
        val client = StandaloneAddressClient(context)

        // The retry delay on Unavailable is raised to at least 60 seconds, so a reported 5 becomes
        // 60 while 120 stays 120.
        return when (val result = withContext(Dispatchers.IO) { resolveOrUnavailable(client, lat, lon) }) {
            is AddressLookupResult.Success ->
                LocationData(
                    lat,
                    lon,
                    altitude,
                    result.address,
                    result.address,
                    result.province,
                    addressProvider = result.provider,
                    addressPending = false,
                )

            is AddressLookupResult.Unavailable ->
                fallbackLocationData(lat, lon, altitude).copy(
                    addressRetryAfterSeconds = result.retryAfterSeconds.coerceAtLeast(60),
                )
        }
    }
}
