/*
 * Copies the picked gallery images into app-local storage one at a time and appends each returned
 * local URI to the shared photo list. After every picked URI, it rebuilds the capture draft from
 * the current values of all form states and flushes that draft to the local store. An exception
 * stops the loop and shows its message in a snackbar. The importing flag is cleared afterwards,
 * whether the loop finished or failed.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.local.persistCapturePhoto

class ImportGalleryPhotosJob(
    private val toAdd: List<Uri>,
    private val photos: SnapshotStateList<Uri>,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val draft: CaptureDraft,
    private val currentStep: MutableIntState,
    private val currentPhotoUri: MutableState<Uri?>,
    private val specimenCode: MutableState<String>,
    private val collectorName: MutableState<String>,
    private val collectDate: MutableState<String>,
    private val locationData: MutableState<LocationData>,
    private val isIdentified: MutableState<Boolean>,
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
    private val description: MutableState<String>,
    private val isImportingPhotos: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        try {
            for (sourceUri in toAdd) {
                // A specimen holds at most 9 photos; the draft is saved after every picked photo either way.
                if (photos.size < MAX_PHOTOS) {
                    // The local URI returned here, not the gallery source URI, is what the photo
                    // list keeps.
                    val localUri = persistCapturePhoto(context.applicationContext, sourceUri)
                    photos.add(localUri)
                }
                val appContext = context.applicationContext
                // The snapshot reads the form states as they are now, so it includes photos added
                // earlier in this loop. For example, picking 3 photos when 8 are already present
                // adds only one but still flushes the draft three times.
                val updatedDraft = draft.withFormValues(photos, currentStep, currentPhotoUri, specimenCode, collectorName, collectDate, locationData, isIdentified, chineseName, latinName, familyChinese, familyLatin, orderChinese, orderLatin, habitatType, substrateType, growthHabit, valueType, description)
                LocalCaptureStore.flush(appContext, updatedDraft)
            }
        } catch (e: Exception) {
            // One failing URI abandons the rest of the loop. Photos already added and drafts
            // already flushed remain.
            snackbarHostState.showSnackbar("照片未能保存：${e.message}")
        } finally {
            // The flag is cleared on both paths, so a failed import does not leave it set.
            setFlag(isImportingPhotos, false)
        }
    }
}
