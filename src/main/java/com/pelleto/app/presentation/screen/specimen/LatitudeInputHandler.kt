/*
 * Callback for the latitude text field. It cuts the typed value to at most six digits after the
 * decimal point and stores it. It then passes the shared coordinate, retry and address states to
 * updateAddressFromSpecimen, together with the original specimen.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.specimen.Specimen

internal class LatitudeInputHandler(
    private val latitude: MutableState<String>,
    private val originalSpecimen: MutableState<Specimen?>,
    private val longitude: MutableState<String>,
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
        // Example: in "31.12345678" the dot is at index 2 and the length is 11; 11 - 2 = 9 > 7, so
        // substring(0, 9) gives "31.123456". A value with no dot, or with six or fewer decimals,
        // passes through unchanged.
        val sanitized =
            value.indexOf('.').takeIf { dotIndex ->
                dotIndex >= 0 && value.length - dotIndex > 7
            }?.let { value.substring(0, it + 7) } ?: value
        // The cut value is stored before the call below, which receives this same latitude state.
        latitude.value = sanitized
        updateAddressFromSpecimen(
            originalSpecimen = originalSpecimen,
            latitude = latitude,
            longitude = longitude,
            coordinatesEdited = coordinatesEdited,
            addressEditVersion = addressEditVersion,
            addressAttempts = addressAttempts,
            addressNextAttemptAtMs = addressNextAttemptAt,
            addressManuallyEdited = addressManuallyEdited,
            collectLocation = collectLocation,
            addressChanged = addressChanged,
            addressPending = addressPending,
            addressProvince = addressProvince,
        )
    }
}
