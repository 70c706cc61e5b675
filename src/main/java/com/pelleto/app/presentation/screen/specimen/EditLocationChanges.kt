package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.specimen.Specimen

/**
 * After a coordinate edit: the coordinates count as edited while they differ from the stored
 * ones; a new address version drops lookups for the old point and the retry count starts again.
 * Unless the address was typed by hand, a new complete point waits for its address
 * (addressPending), and the stored point typed again gets its stored address back.
 */
internal fun updateAddressFromSpecimen(
    originalSpecimen: MutableState<Specimen?>,
    latitude: MutableState<String>,
    longitude: MutableState<String>,
    coordinatesEdited: MutableState<Boolean>,
    addressEditVersion: MutableIntState,
    addressAttempts: MutableIntState,
    addressNextAttemptAtMs: MutableLongState,
    addressManuallyEdited: MutableState<Boolean>,
    collectLocation: MutableState<String>,
    addressChanged: MutableState<Boolean>,
    addressPending: MutableState<Boolean>,
    addressProvince: MutableState<String>,
) {
    val original = originalSpecimen.value
    val lat = latitude.value.trim().toDoubleOrNull()
    val lng = longitude.value.trim().toDoubleOrNull()
    val storedPoint = lat == original?.latitude && lng == original?.longitude
    coordinatesEdited.value = !storedPoint
    addressEditVersion.intValue++
    addressAttempts.intValue = 0
    addressNextAttemptAtMs.longValue = 0L
    if (addressManuallyEdited.value) return
    if (storedPoint) {
        collectLocation.value = original?.collectLocation.orEmpty()
        addressProvince.value = original?.province.orEmpty()
        addressChanged.value = false
        addressPending.value = false
    } else {
        addressPending.value = lat != null && lng != null
    }
}

/** The longitude field's handler, as [LatitudeInputHandler] with the two coordinates swapped. */
internal class LongitudeChange(
    private val longitude: MutableState<String>,
    private val originalSpecimen: MutableState<Specimen?>,
    private val latitude: MutableState<String>,
    private val coordinatesEdited: MutableState<Boolean>,
    private val addressEditVersion: MutableIntState,
    private val addressAttempts: MutableIntState,
    private val addressNextAttemptAt: MutableLongState,
    private val addressManuallyEdited: MutableState<Boolean>,
    private val collectLocation: MutableState<String>,
    private val addressChanged: MutableState<Boolean>,
    private val addressPending: MutableState<Boolean>,
    private val addressProvince: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        longitude.value = value.indexOf('.').takeIf { it >= 0 && value.length - it > 7 }?.let { value.substring(0, it + 7) } ?: value
        updateAddressFromSpecimen(
            originalSpecimen, latitude, longitude, coordinatesEdited, addressEditVersion, addressAttempts,
            addressNextAttemptAt, addressManuallyEdited, collectLocation, addressChanged, addressPending, addressProvince,
        )
    }
}

/**
 * The address typed by hand: it is saved as typed, and from now on neither a lookup nor a
 * coordinate edit replaces it.
 */
internal class CollectLocationChange(
    private val collectLocation: MutableState<String>,
    private val addressChanged: MutableState<Boolean>,
    private val addressManuallyEdited: MutableState<Boolean>,
    private val addressPending: MutableState<Boolean>,
    private val addressProvince: MutableState<String>,
    private val addressEditVersion: MutableIntState,
) : (String) -> Unit {
    override fun invoke(value: String) {
        collectLocation.value = value
        addressChanged.value = true
        addressManuallyEdited.value = true
        addressPending.value = false
        addressProvince.value = ""
        // Drops a lookup result that is still on its way.
        addressEditVersion.intValue++
    }
}
