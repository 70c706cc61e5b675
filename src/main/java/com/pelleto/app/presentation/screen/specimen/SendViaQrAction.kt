/*
 * Guards the QR send flow. With nothing selected, it shows a short toast and stops. Otherwise it
 * shows a long instruction toast and passes the launchers and the selection to handleSendClick.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

class SendViaQrAction(
    private val context: Context,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    private val selected: MutableState<Set<Int>>,
) {
    operator fun invoke() {
        // An empty set stops here, so handleSendClick only runs with at least one selected id.
        if (selected.value.isEmpty()) {
            Toast.makeText(context, "请先选择要发送的标本", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "请先在电脑端打开二维码接收，然后扫描二维码", Toast.LENGTH_LONG).show()
            // The selection state itself is passed, so handleSendClick sees the same set that
            // passed the empty check.
            handleSendClick(context, cameraPermissionLauncher, scanLauncher, selected)
        }
    }
}
