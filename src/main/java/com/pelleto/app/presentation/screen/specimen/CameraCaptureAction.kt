/*
 * Acts as a no-argument click handler that starts a photo capture when camera permission is held
 * and asks for that permission otherwise. With permission, it creates an image file, turns it into
 * a content URI stored in currentPhotoUri, then launches a coroutine that hands that URI, the
 * capture draft, the photo list, the current step and every form field to
 * SaveDraftAndLaunchCamera. An exception thrown while creating the file or URI goes to
 * CameraErrorSnackbarEffect through snackbarHostState. The try does not cover anything that fails
 * later inside the launched coroutine.
 */
package com.pelleto.app.presentation.screen.specimen

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.pelleto.app.data.local.CaptureDraft
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements () -> Unit so an instance can be passed wherever a plain click lambda is expected.
 * Each MutableState field is shared with the caller, so writes here are seen by the screen and the
 * reverse.
 */
internal class CameraCaptureAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val currentPhotoUri: MutableState<Uri?>,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val draft: CaptureDraft,
    private val photos: SnapshotStateList<Uri>,
    private val currentStep: MutableIntState,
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
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        // The check runs on every invocation rather than being cached, since the user can revoke a
        // runtime permission between clicks.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                val photoFile = createImageFile(context)
                // The authority must match a FileProvider declared for this package. getUriForFile
                // throws if it does not, or if the file lies outside the provider's configured
                // paths, and either case lands in the catch below.
                currentPhotoUri.value = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", photoFile)
                // Reads back the value just assigned; let only guards the nullable state type
                // before the URI is captured in the coroutine.
                currentPhotoUri.value?.let { uri ->
                    scope.launch { SaveDraftAndLaunchCamera(context, cameraLauncher, uri, draft, photos, currentStep, currentPhotoUri,
                        specimenCode, collectorName, collectDate, locationData, isIdentified,
                        chineseName, latinName, familyChinese, familyLatin, orderChinese, orderLatin,
                        habitatType, substrateType, growthHabit, valueType, description) }
                }
            } catch (e: Exception) {
                // The failure is reported from a coroutine, so this click returns without waiting
                // for the snackbar.
                scope.launch { CameraErrorSnackbarEffect(snackbarHostState, e) }
            }
        } else {
            // Nothing is captured on this call; the result callback registered with the launcher
            // by the caller decides what happens next.
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
}
