/*
 * Starts a specimen save from a click and blocks a second save while one is running. It copies the
 * list of new photos and launches SaveSpecimenCoroutine with every editable field state.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.locale.LocaleStrings
import app.specimen.SpecimenImage

/**
 * Save handler usable directly as a () -> Unit click callback. It holds the screen's editable
 * state so the call site does not have to pass it all to SaveSpecimenCoroutine.
 */
class SaveSpecimenAction(
    private val scope: CoroutineScope,
    private val saving: MutableState<Boolean>,
    private val newPhotos: MutableState<List<Uri>>,
    private val context: Context,
    private val specimenId: Int,
    private val snackbarHostState: SnackbarHostState,
    private val strings: LocaleStrings,
    private val navController: androidx.navigation.NavController,
    private val longitude: MutableState<String>,
    private val latitude: MutableState<String>,
    private val collectorName: MutableState<String>,
    private val collectDate: MutableState<String>,
    private val collectLocation: MutableState<String>,
    private val addressChanged: MutableState<Boolean>,
    private val chineseName: MutableState<String>,
    private val latinName: MutableState<String>,
    private val familyChinese: MutableState<String>,
    private val familyLatin: MutableState<String>,
    private val orderChinese: MutableState<String>,
    private val orderLatin: MutableState<String>,
    private val habitatType: MutableState<String>,
    private val substrateType: MutableState<String>,
    private val growthHabit: MutableState<String>,
    private val valueType: MutableState<String>,
    private val altitude: MutableState<String>,
    private val description: MutableState<String>,
    private val coordinatesEdited: MutableState<Boolean>,
    private val addressPending: MutableState<Boolean>,
    private val addressProvince: MutableState<String>,
    private val addressAttempts: MutableIntState,
    private val addressNextAttemptAt: MutableLongState,
    private val existingImages: MutableState<List<SpecimenImage>>,
) : () -> Unit {
    override fun invoke() {
        // A tap is ignored while isSaving reports a save in progress.
        if (!isSaving(saving)) {
            // The flag is set before the launch, so a second tap that arrives before the coroutine
            // runs sees it already set.
            saving.value = true
            // toList copies the current list, so photos added or removed after the tap do not
            // change what this save receives.
            val photos = newPhotos.value.toList()
            // The work runs in the caller's scope and is cancelled with it. This method never
            // clears saving; the flag is passed on to SaveSpecimenCoroutine.
            scope.launch {
                // The argument order must match SaveSpecimenCoroutine's parameters. Many are
                // MutableState<String>, so a swapped pair would still compile but would write
                // values into the wrong fields.
                SaveSpecimenCoroutine(context, specimenId, photos, snackbarHostState, strings, navController, longitude, latitude, collectorName, collectDate, collectLocation, addressChanged, chineseName, latinName, familyChinese, familyLatin, orderChinese, orderLatin, habitatType, substrateType, growthHabit, valueType, altitude, description, coordinatesEdited, addressPending, addressProvince, addressAttempts, addressNextAttemptAt, existingImages, newPhotos, saving)
            }
        }
    }
}
