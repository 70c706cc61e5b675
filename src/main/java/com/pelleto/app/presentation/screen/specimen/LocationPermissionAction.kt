/*
 * Implements a click handler that starts location capture when fine location permission is already
 * granted and otherwise asks the user for permission. It is a function object: an instance can be
 * passed anywhere a `() -> Unit` is expected. Each constructor value is only passed on to
 * `acquireAndSaveLocation` or used for the permission check and launcher. The launcher's result
 * callback is not set up here, so whatever runs after the user answers the dialog depends on how
 * that launcher was created.
 */
package com.pelleto.app.presentation.screen.specimen

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.pelleto.app.data.local.CaptureDraft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Besides the launcher and context, the fields are shared state, two mutexes and a version counter
 * owned by the caller. They are forwarded unchanged, so their locking and versioning rules are
 * enforced inside `acquireAndSaveLocation`.
 */
internal class LocationPermissionAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val locationAcquisitionMutex: Mutex,
    private val snackbarHostState: SnackbarHostState,
    private val isGettingLocation: MutableState<Boolean>,
    private val draft: CaptureDraft,
    private val locationUpdateMutex: Mutex,
    private val locationRequestVersion: MutableIntState,
    private val locationData: MutableState<LocationData>
) : () -> Unit {
    override fun invoke() {
        // Acquire the location right away when fine location is granted, otherwise ask for fine and coarse location
        val hasPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            // The acquisition runs in a coroutine in the caller's scope, so `invoke` returns
            // without waiting for it, and the coroutine ends when that scope is cancelled.
            scope.launch {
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
        } else {
            // Only fine location is checked above, so if the user grants coarse alone, the next
            // `invoke` asks again instead of acquiring.
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }
}
