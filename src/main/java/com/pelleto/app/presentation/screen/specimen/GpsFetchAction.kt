/*
 * Provides a click handler that refreshes location details from the coordinates already entered in
 * the latitude and longitude fields. It parses both strings as doubles and, only when both parse,
 * launches EditLocationFetchEffect in scope with those numbers plus the shared state for progress,
 * saving, altitude, address text and address-change flags. If either field is blank or not a
 * number, the call does nothing and shows no message.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GpsFetchAction(
    private val scope: CoroutineScope,
    private val latitude: MutableState<String>,
    private val longitude: MutableState<String>,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val isGettingGps: MutableState<Boolean>,
    private val addressEditVersion: MutableIntState,
    private val altitude: MutableState<String>,
    private val isSaving: MutableState<Boolean>,
    private val collectLocation: MutableState<String>,
    private val addressChanged: MutableState<Boolean>,
    private val addressPending: MutableState<Boolean>,
    private val addressProvince: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // For example "31.2" and "121.5" give 31.2 and 121.5, while "" or "31,2" give null and
        // stop the fetch.
        val lat = latitude.value.toDoubleOrNull()
        val lng = longitude.value.toDoubleOrNull()
        if (lat != null && lng != null) {
            scope.launch {
                EditLocationFetchEffect(
                    context, lat, lng, snackbarHostState, isGettingGps,
                    addressEditVersion, altitude, isSaving,
                    latitude, longitude, collectLocation,
                    addressChanged, addressPending, addressProvince
                )
            }
        }
    }
}
