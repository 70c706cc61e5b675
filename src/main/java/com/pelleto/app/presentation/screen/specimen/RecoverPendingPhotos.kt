/*
 * Recovers orphaned images on the IO dispatcher, shows a message with the recovered count and any
 * failed count, then calls loadSpecimens(1); any exception shows a failure message instead.
 */
package com.pelleto.app.presentation.screen.specimen

import com.pelleto.app.data.local.recoverOrphanImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun recoverPendingPhotos(viewModel: MySpecimensViewModel) {
    try {
        val appContext = requireNotNull(viewModel.context)
        // NonCancellable lets recovery run to the end even if the caller's coroutine is cancelled.
        val result = withContext(Dispatchers.IO + NonCancellable) { recoverOrphanImages(appContext) }
        viewModel.showMessage(
            "已恢复 ${result.first}" + " 张照片" +
                if (result.second > 0) "，${result.second}" + " 张恢复失败，原记录已保留" else "",
        )
        viewModel.loadSpecimens(1)
    } catch (e: Exception) {
        viewModel.showMessage(
            "照片恢复失败，原记录已保留",
        )
    } finally {
        // Runs on success and on failure, so the busy flag is always cleared.
        viewModel.isBusy.value = false
    }
}
