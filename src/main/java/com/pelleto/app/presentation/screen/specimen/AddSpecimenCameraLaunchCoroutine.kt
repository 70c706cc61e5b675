/*
 * Saves the add-specimen form to local storage and then opens the camera, as a suspend function
 * value that takes a scope. The constructor captures the form's Compose state holders, the draft,
 * the launcher and the target URI. invoke passes the state holders to draft.withFormValues and
 * hands the resulting draft to LocalCaptureStore.flush with the application context. Only after
 * that does it launch the camera with the URI.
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
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing suspend (CoroutineScope) -> Unit lets an instance be passed wherever a suspend
 * block taking a scope is expected.
 */
internal class AddSpecimenCameraLaunchCoroutine(
    private val context: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val uri: Uri,
    private val draft: CaptureDraft,
    private val photos: SnapshotStateList<Uri>,
    private val currentStep: MutableIntState,
    private val currentPhotoUri: MutableState<Uri?>,
    private val specimenCode: MutableState<String?>,
    private val collectorName: MutableState<String?>,
    private val collectDate: MutableState<String?>,
    private val locationData: MutableState<LocationData?>,
    private val isIdentified: MutableState<Boolean>,
    private val chineseName: MutableState<String?>,
    private val latinName: MutableState<String?>,
    private val familyChinese: MutableState<String?>,
    private val familyLatin: MutableState<String?>,
    private val orderChinese: MutableState<String?>,
    private val orderLatin: MutableState<String?>,
    private val habitatType: MutableState<String?>,
    private val substrateType: MutableState<String?>,
    private val growthHabit: MutableState<String?>,
    private val valueType: MutableState<String?>,
    private val description: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The steps run in sequence. flush is awaited before launch, so the draft is persisted by the
     * time the camera activity takes over. If flush throws, the exception propagates and the
     * camera is never opened.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Store the current form state before handing over to the camera
        LocalCaptureStore.flush(
            context.applicationContext,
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
        // launch returns at once. The Boolean result reaches the callback registered with this
        // launcher, not this coroutine.
        cameraLauncher.launch(uri)
    }
}
