/*
 * Wraps a single call to acquireAndSaveLocation as a suspend function value, so a screen can start
 * location acquisition as a coroutine. It only forwards its constructor arguments: two mutexes, a
 * request version counter, a loading flag, the draft, the snackbar host and the location state.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.pelleto.app.data.local.CaptureDraft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

internal class AddSpecimenLocationCoroutine(
    private val locationAcquisitionMutex: Mutex,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val isGettingLocation: MutableState<Boolean>,
    private val draft: CaptureDraft,
    private val locationUpdateMutex: Mutex,
    private val locationRequestVersion: MutableIntState,
    private val locationData: MutableState<LocationData>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any locking, version checks and state updates happen inside acquireAndSaveLocation, not
        // here.
        acquireAndSaveLocation(
            locationAcquisitionMutex = locationAcquisitionMutex,
            context = context,
            snackbarHostState = snackbarHostState,
            isGettingLocation = isGettingLocation,
            draft = draft,
            locationUpdateMutex = locationUpdateMutex,
            locationRequestVersion = locationRequestVersion,
            locationData = locationData
        )
    }
}
