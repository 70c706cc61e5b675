package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/** 扫码 lambda，转发给 startScan。 */
internal class LaunchScanAction(
    private val context: Context,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val scanLauncher: ManagedActivityResultLauncher<s1.r, s1.q>,
    private val selected: MutableState<Set<Int>>,
) : Function0<Unit> {
    /**
     * Holds no logic of its own. Every captured value goes unchanged to startScan, which decides
     * what happens to selected.
     */
    override fun invoke() {
        startScan(
            context,
            cameraPermissionLauncher,
            scanLauncher,
            selected,
        )
    }
}
