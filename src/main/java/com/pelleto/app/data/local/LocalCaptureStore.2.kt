package com.pelleto.app.data.local

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

/**
 * Copies the picker content URI into app-private storage and returns a `file://` URI.
 *
 * Any failure deletes the partial copy and is rethrown, including an unreadable source
 * and an empty copy.
 */
suspend fun persistCapturePhoto(context: Context, uri: Uri): Uri = withContext(Dispatchers.IO) {
    val dir = File(context.filesDir, "draft_images")
    check(dir.isDirectory || dir.mkdirs())
    val outFile = File(dir, "${UUID.randomUUID()}.jpg")
    try {
        context.contentResolver.openInputStream(uri).use { input ->
            checkNotNull(input) { "无法读取选中的照片" }
            outFile.outputStream().use { output ->
                input.copyTo(output, DEFAULT_BUFFER_SIZE)
                // Flushes to disk before the URI is returned, so a crash cannot leave a
                // half-written file behind.
                output.fd.sync()
            }
        }
        // Reject an empty copy.
        if (outFile.length() <= 0L) {
            require(false) { "照片为空，请重新拍摄或选择" }
        }
        Uri.fromFile(outFile)
    } catch (e: Exception) {
        // Also runs on coroutine cancellation, since that is an Exception too.
        outFile.delete()
        throw e
    }
}
