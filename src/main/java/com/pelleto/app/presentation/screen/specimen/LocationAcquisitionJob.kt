/*
 * Wraps one location request as a suspendable call. Invoking it passes the two mutexes, the
 * request counter, the busy flag, the draft and the location state to acquireAndSaveLocation, then
 * suspends until that call returns.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.pelleto.app.data.local.CaptureDraft
import kotlinx.coroutines.sync.Mutex

class LocationAcquisitionJob(
    private val locationAcquisitionMutex: Mutex,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val isGettingLocation: MutableState<Boolean>,
    private val draft: CaptureDraft,
    private val locationUpdateMutex: Mutex,
    private val locationRequestVersion: MutableIntState,
    private val locationData: MutableState<LocationData>
) {
    suspend operator fun invoke() {
        // Each invocation makes one new call. The mutexes and the counter are passed as the same
        // objects every time, so every job built from the same screen state shares them.
        acquireAndSaveLocation(locationAcquisitionMutex, context, snackbarHostState, isGettingLocation, draft, locationUpdateMutex, locationRequestVersion, locationData)
    }
}
