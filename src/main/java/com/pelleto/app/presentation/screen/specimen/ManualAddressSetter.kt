/*
 * Callable that applies a typed-in address by bumping locationRequestVersion, then replacing
 * locationData with a copy whose two address fields hold the string, marked manual and no longer
 * pending.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class ManualAddressSetter(
    private val locationRequestVersion: MutableIntState,
    private val locationData: MutableState<LocationData>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // This is incremented on every call, even when the new text matches the current address.
        locationRequestVersion.intValue++
        locationData.value = locationData.value.copy(
            address = it,
            fullAddress = it,
            addressSource = "manual",
            addressPending = false,
            needsManualAddress = false,
        )
    }
}
