package com.pelleto.app.data.location

import android.content.Context
import android.os.SystemClock
import kotlinx.coroutines.flow.first

/**
 * One device fix for a specimen: the fused provider raced against raw GNSS fixes
 * (RapidLocationAcquisitionContinuation), each judged by the settings' quality policy.
 */
class LocationAcquisition(
    context: Context,
    private val settings: CurrentLocationSettings = CurrentLocationSettings(),
) {
    private val fusedSource = FusedCurrentLocationSource(context)
    private val gnss: GpsFixStream = AndroidGpsFixStream(context)

    suspend fun acquire(): RapidDeviceLocationResult = RapidLocationAcquisitionContinuation(
        fused = { fusedSource.current(settings) },
        scientific = ::firstAcceptedGnssFix,
        elapsedRealtimeMillis = SystemClock::elapsedRealtime,
    ).run()

    /** The first GNSS fix that passes the policy; the stream's own errors end it. */
    private suspend fun firstAcceptedGnssFix(): ScientificFixOutcome = try {
        ScientificFixOutcome.Accepted(gnss.fixes().first { !settings.qualityPolicy.assess(it).hasReasons() })
    } catch (error: LocationTaskException) {
        ScientificFixOutcome.PermissionDenied
    } catch (error: LocationTimeoutException) {
        ScientificFixOutcome.Timeout
    }
}
