/*
 * Turns the whole specimen form into a CaptureDraft, writes it to LocalCaptureStore, and then
 * starts the camera activity aimed at the given Uri. The form fields arrive as MutableState
 * holders and are handed to draft.withFormValues. That call produces the draft that is flushed.
 * Because the steps run in sequence inside a suspend function, the draft is stored before the
 * camera is requested.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore

// Persists the current form state before the camera is launched.
internal suspend fun SaveDraftAndLaunchCamera(
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    cameraUri: Uri,
    draft: CaptureDraft,
    photos: SnapshotStateList<Uri>,
    currentStep: MutableIntState,
    currentPhotoUri: MutableState<Uri?>,
    specimenCode: MutableState<String>,
    collectorName: MutableState<String>,
    collectDate: MutableState<String>,
    locationData: MutableState<LocationData>,
    isIdentified: MutableState<Boolean>,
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
    description: MutableState<String>
) {
    // The application context is given to the store instead of the caller's context, so what the
    // store receives is not tied to the calling activity's lifetime.
    val appContext = context.applicationContext
    // This call finishes before the launch below. If it throws, the exception leaves this function
    // and the camera is never started.
    LocalCaptureStore.flush(
        appContext,
        draft.withFormValues(
            photos = photos,
            currentStep = currentStep,
            currentPhotoUri = currentPhotoUri,
            specimenCode = specimenCode,
            collectorName = collectorName,
            collectDate = collectDate,
            locationData = locationData,
            isIdentified = isIdentified,
            chineseName = chineseName,
            latinName = latinName,
            familyChinese = familyChinese,
            familyLatin = familyLatin,
            orderChinese = orderChinese,
            orderLatin = orderLatin,
            habitatType = habitatType,
            substrateType = substrateType,
            growthHabit = growthHabit,
            valueType = valueType,
            description = description
        )
    )
    // The launcher's Boolean result arrives later in its own callback, not here. This function
    // returns as soon as the camera activity is requested.
    cameraLauncher.launch(cameraUri)
}
