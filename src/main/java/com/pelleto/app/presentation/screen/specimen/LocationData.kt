package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.location.LocationAcquisition
import com.pelleto.app.data.location.LocationFix
import com.pelleto.app.data.location.LocationFixOutcome
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The specimen's place: its coordinates (0,0 stands for none yet), the address found for them,
 * and the state of the background address lookup. An unknown altitude is NaN.
 */
data class LocationData(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val altitude: Double = Double.NaN,
    val address: String = "",
    val fullAddress: String = "",
    val province: String = "",
    val addressProvider: String? = null,
    val addressSource: String? = null,
    val addressPending: Boolean = false,
    val needsManualAddress: Boolean = false,
    val addressAttemptCount: Int = 0,
    val addressNextAttemptAt: Long = 0L,
    val addressRetryAfterSeconds: Long = 0L,
    val fix: LocationFix? = null,
) {
    val hasCoordinates: Boolean get() = latitude != 0.0 || longitude != 0.0
}

/** Coordinates whose address is still to be found: looked up later, or typed by the user. */
fun fallbackLocationData(lat: Double, lon: Double, altitude: Double) =
    LocationData(lat, lon, altitude, addressPending = true, needsManualAddress = true)

/**
 * Takes one device fix and puts it in the form. A fix that the quality policy rejected is kept
 * too (its evidence says so at submit). A tap while a fix is being taken does nothing.
 */
internal suspend fun acquireAndSaveLocation(
    locationAcquisitionMutex: Mutex,
    context: Context,
    snackbarHostState: SnackbarHostState,
    isGettingLocation: MutableState<Boolean>,
    draft: CaptureDraft,
    locationUpdateMutex: Mutex,
    locationRequestVersion: MutableIntState,
    locationData: MutableState<LocationData>,
) {
    if (!locationAcquisitionMutex.tryLock()) return
    try {
        isGettingLocation.value = true
        val result = LocationAcquisition(context.applicationContext).acquire()
        val fix = result.fix ?: (result.fusedResult as? LocationFixOutcome.Rejected)?.fix
        if (fix == null) {
            snackbarHostState.showSnackbar("未能获取位置，请到开阔处重试，或手动填写采集地点")
            return
        }
        locationUpdateMutex.withLock {
            // A form that was submitted or restarted meanwhile takes no late fix.
            if (LocalCaptureStore.draftFlow.value?.generation != draft.generation) return
            // A new version drops any address lookup still running for the old position.
            locationRequestVersion.intValue++
            locationData.value = fallbackLocationData(fix.latitude, fix.longitude, fix.altitudeMeters ?: Double.NaN).copy(fix = fix)
        }
    } finally {
        isGettingLocation.value = false
        locationAcquisitionMutex.unlock()
    }
}
