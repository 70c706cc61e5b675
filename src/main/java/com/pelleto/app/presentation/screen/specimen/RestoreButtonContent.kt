/*
 * Draws the restore button label from view model state. While isBusy is true it shows a progress
 * message; otherwise it shows the unsynced count, so unsyncedCount 3 reads 恢复 3 张旧暂存照片.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class RestoreButtonContent(
    private val vm: MySpecimensViewModel
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
                                        if (vm.isBusy.value) {
                                            "正在恢复照片…"
                                        } else {
                                            "恢复 ${vm.unsyncedCount.intValue} 张旧暂存照片"
                                        }
                                    )
    }

}
