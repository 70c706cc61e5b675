package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

/** 扫码 lambda，转发给 handleSendClick。 */
internal class LaunchScanAction(
    private val context: Context,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    private val selected: MutableState<Set<Int>>,
) : Function0<Unit> {
    /**
     * Holds no logic of its own. Every captured value goes unchanged to handleSendClick, which decides
     * what happens to selected.
     */
    override fun invoke() {
        handleSendClick(
            context,
            cameraPermissionLauncher,
            scanLauncher,
            selected,
        )
    }
}
