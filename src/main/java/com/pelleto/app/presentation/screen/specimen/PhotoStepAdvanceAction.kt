/*
 * Decides what the photo step's advance callback does: with one or more photos it sets the shared
 * step index to 1, otherwise it launches a coroutine that shows the photo-required snackbar.
 */
package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Because it is a () -> Unit, an instance can be passed wherever a plain callback is expected.
 */
internal class PhotoStepAdvanceAction(
    private val photos: SnapshotStateList<Uri>,
    private val scope: CoroutineScope,
    private val currentStep: MutableIntState,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        if (photos.isNotEmpty()) {
            currentStep.intValue = 1
        } else {
            // Without any photo the step does not advance; a snackbar is shown instead.
            scope.launch { PhotoRequiredSnackbarTask(snackbarHostState).show() }
        }
    }
}
