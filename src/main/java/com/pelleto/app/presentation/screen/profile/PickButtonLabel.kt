/*
 * Button label that reads the model's selectedFile when composed. It asks the user to choose a
 * backup file when none is selected and to choose again once one is.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class PickButtonLabel(
    val model: DataBackupViewModel,
) {
    @Composable
    operator fun invoke(
        scope: RowScope,
    ) {
        Text(
            text = if (model.selectedFile.value == null) {
                "选择备份文件"
            } else {
                "重新选择备份文件"
            },
        )
    }
}
