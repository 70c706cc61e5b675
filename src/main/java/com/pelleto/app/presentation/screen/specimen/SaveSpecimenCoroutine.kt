/*
 * Saves the edited specimen from the form's state holders and then leaves the screen. It checks
 * the coordinates and builds one update request from every field. It runs the store call on the IO
 * dispatcher without cancellation, then refreshes the image lists, emits an app-wide event, shows
 * a success message and pops the back stack. Any exception along the way shows the formatted
 * failure message and clears the saving flag so the user can try again.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.pelleto.app.data.local.SaveSpecimenEdit
import app.flow.EventFlows
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import app.locale.LocaleStrings
import app.specimen.SpecimenImage
import app.specimen.SpecimenUpdateRequest

internal suspend fun SaveSpecimenCoroutine(
    context: Context,
    specimenId: Int,
    photosToSave: List<Uri>,
    snackbarHostState: SnackbarHostState,
    localeStrings: LocaleStrings,
    navController: NavController,

    longitude: MutableState<String>,
    latitude: MutableState<String>,
    collectorName: MutableState<String>,
    collectDate: MutableState<String>,
    collectLocation: MutableState<String>,
    addressChanged: MutableState<Boolean>,
    chineseName: MutableState<String>,
    latinName: MutableState<String>,
    familyChinese: MutableState<String>,
    familyLatin: MutableState<String>,
    orderChinese: MutableState<String>,
    orderLatin: MutableState<String>,
    habitatType: MutableState<String>,
    substrateType: MutableState<String>,
    growthHabit: MutableState<String>,
    valueType: MutableState<String>,
    altitude: MutableState<String>,
    description: MutableState<String>,
    coordinatesEdited: MutableState<Boolean>,
    addressPending: MutableState<Boolean>,
    addressProvince: MutableState<String>,
    addressAttempts: MutableIntState,
    addressNextAttemptAt: MutableLongState,

    existingImages: MutableState<List<SpecimenImage>>,
    newPhotos: MutableState<List<Uri>>,

    isSaving: MutableState<Boolean>
){
    // Once saved, the screen is left and the saving flag is not reset
    var saved = false
    try {
        // Only both fields blank counts as clearing. If one is blank and the other filled,
        // validation fails below.
        val clearCoordinates = longitude.value.isBlank() && latitude.value.isBlank()
        val longitudeValue = longitude.value.trim().toDoubleOrNull()
        val latitudeValue = latitude.value.trim().toDoubleOrNull()
        // For example, "12.5" and "" fails. The IllegalArgumentException is caught below, and its
        // message is shown through saveFailed.
        require(clearCoordinates || (longitudeValue != null && latitudeValue != null)) {
            "请填写有效的经纬度，或同时清空两项"
        }
        // The address is sent only when changed, otherwise null. Coordinates are sent only when
        // edited. Clearing is requested only when the coordinates were edited and both fields are
        // blank.
        val updateRequest = SpecimenUpdateRequest(
            collectorName = collectorName.value,
            collectDate = collectDate.value,
            collectLocation = if (addressChanged.value) collectLocation.value else null,
            addressPending = addressPending.value,
            addressProvince = addressProvince.value,
            addressAttemptCount = addressAttempts.intValue,
            addressNextAttemptAt = addressNextAttemptAt.longValue,
            chineseName = chineseName.value,
            latinName = latinName.value,
            familyChineseName = familyChinese.value,
            familyLatinName = familyLatin.value,
            orderChineseName = orderChinese.value,
            orderLatinName = orderLatin.value,
            habitat = habitatType.value,
            substrate = substrateType.value,
            habit = growthHabit.value,
            value = valueType.value,
            altitude = altitude.value,
            longitude = longitudeValue.takeIf { coordinatesEdited.value },
            latitude = latitudeValue.takeIf { coordinatesEdited.value },
            clearCoordinates = coordinatesEdited.value && clearCoordinates,
            description = description.value
        )
        // The application context outlives this screen. NonCancellable lets the write finish even
        // if the caller's scope is cancelled mid-save.
        val applicationContext = context.applicationContext
        val result = withContext(Dispatchers.IO + NonCancellable) {
            SaveSpecimenEdit(specimenId, applicationContext, updateRequest, photosToSave)()
        }
        // The returned images replace the shown list, and null becomes empty. Pending photos are
        // cleared because they have just been stored.
        existingImages.value = result.images.orEmpty()
        newPhotos.value = emptyList()
        // tryEmit does not suspend, and its result is ignored.
        EventFlows._events.tryEmit(Unit)
        // This is set before the suspending snackbar, so a cancellation while it shows leaves the
        // flag set while navigation is pending.
        saved = true
        snackbarHostState.showSnackbar(localeStrings.saveSuccess)
        navController.popBackStack()
    } catch (e: Exception) {
        isSaving.value = false
        snackbarHostState.showSnackbar(String.format(localeStrings.saveFailed, e.message))
    } finally {
        // This covers throwables that are not Exceptions, and cancellation before the save
        // completed.
        if (!saved) {
            isSaving.value = false
        }
    }
}
