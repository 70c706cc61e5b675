/*
 * Click handler that opens a file picker through the given launcher, passing three MIME types as
 * the launch input. The chosen Uri, or null, arrives in the launcher's own callback.
 */
package com.pelleto.app.presentation.screen.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class LaunchBackupPickerAction(
    val open: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : () -> Unit {
    override fun invoke() {
        open.launch(
            arrayOf("application/octet-stream", "application/zip", "*/*"),
        )
    }
}
