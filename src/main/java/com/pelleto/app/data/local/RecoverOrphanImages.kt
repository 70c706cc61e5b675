/*
 * Re-attaches orphaned pending images to their specimens on the IO dispatcher, returning
 * (recovered, failed) counts. Each image runs in its own Room transaction: copy the photo, add it
 * to the specimen, mark the row uploaded.
 */
package com.pelleto.app.data.local

import android.content.Context
import android.net.Uri
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.specimen.SpecimenUpdateRequest
import java.io.File

internal suspend fun recoverOrphanImages(context: Context): Pair<Int, Int> = withContext(Dispatchers.IO) {
    val db = AppDatabase.getDatabase(context)
    var recovered = 0; var failed = 0
    for (image in db.pendingImageDao().getOrphanImages()) {
        var copied: Uri? = null
        try {
            db.withTransaction {
                // Re-reads inside the transaction, so an image that stopped being an orphan after
                // the outer query is skipped without being counted.
                val latest = db.pendingImageDao().getOrphanImages().find { it.id == image.id } ?: return@withTransaction
                val specimenId = requireNotNull(latest.serverSpecimenId)
                checkNotNull(db.specimenDao().getSpecimenById(specimenId)) { "关联标本不存在" }
                val source = latest.localPath.takeIf { !it.startsWith("content://") && !it.startsWith("file://") }
                    ?.let { path -> Uri.fromFile(File(path)) }
                    ?: Uri.parse(latest.localPath)
                copied = persistCapturePhoto(context, source)
                LocalRepository(context, db).applyMetadataUpdate(specimenId, SpecimenUpdateRequest(), listOf(requireNotNull(copied).toString()))
                // Exactly one row must update, or the exception rolls back the transaction and the
                // image counts as failed.
                check(db.pendingImageDao().markUploaded(latest.id, copied.toString()) == 1)
                recovered++
            }
        } catch (e: Exception) {
            // Drop the staged copy of a failed image
            copied?.path?.let { File(it).delete() }
            failed++
        }
    }
    recovered to failed
}
