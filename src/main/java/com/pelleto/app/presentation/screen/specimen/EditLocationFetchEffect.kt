/*
 * Resolves a coordinate to an address on the IO dispatcher and writes it into the edit form's
 * shared state, then reports the outcome in a snackbar. After the lookup it rechecks the edit
 * counter, the saving flag and the current latitude and longitude text, so a late result cannot
 * overwrite newer input. The resolutionNotice extension picks the message that is shown.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditLocationFetchEffect(context: Context, lat: Double, lng: Double, snackbarHostState: SnackbarHostState, isGettingGps: androidx.compose.runtime.MutableState<Boolean>, addressEditVersion: MutableIntState, altitude: androidx.compose.runtime.MutableState<String>, isSaving: androidx.compose.runtime.MutableState<Boolean>, latitude: androidx.compose.runtime.MutableState<String>, longitude: androidx.compose.runtime.MutableState<String>, collectLocation: androidx.compose.runtime.MutableState<String>, addressChanged: androidx.compose.runtime.MutableState<Boolean>, addressPending: androidx.compose.runtime.MutableState<Boolean>, addressProvince: androidx.compose.runtime.MutableState<String>) {
    isGettingGps.value = true
    // Snapshot of the edit counter; any edit made during the lookup changes it, and the result is
    // then discarded.
    val versionAtStart = addressEditVersion.intValue
    // Empty or unparseable altitude text falls back to 0.0.
    val altitudeValue = altitude.value.toDoubleOrNull() ?: 0.0
    val result = withContext(Dispatchers.IO) { AddressResolveTask(context = context, lat = lat, lon = lng, altitude = altitudeValue).resolve() }
    // Apply the resolved address only if the location was not edited or saved meanwhile
    if (!result.addressPending && result.address.isNotBlank() && !isSaving.value && versionAtStart == addressEditVersion.intValue && latitude.value.toDoubleOrNull() == lat && longitude.value.toDoubleOrNull() == lng) {
        collectLocation.value = result.address
        addressChanged.value = true
        addressPending.value = false
        addressProvince.value = result.province
    }
    // An empty notice means the address was found, so nothing is shown, even when a stale address
    // was dropped.
    if (result.resolutionNotice.isNotBlank()) snackbarHostState.showSnackbar(result.resolutionNotice)
    // This is cleared only after the snackbar goes away, because showSnackbar suspends until it is
    // dismissed.
    isGettingGps.value = false
}

/** What the lookup button tells the user: nothing once the address is found. */
internal val LocationData.resolutionNotice: String
    get() = when {
        // The pending case is checked first, so a pending lookup with a blank address gets the
        // retry message, not the invalid-coordinate one.
        addressPending -> "暂时无法获取地址，联网后将自动补全"
        address.isBlank() -> "坐标无效，无法查询地址"
        else -> ""
    }
