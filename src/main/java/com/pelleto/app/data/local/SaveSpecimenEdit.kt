/*
 * Copies each photo locally, then patches specimen id and appends the copies' URI strings,
 * returning the updated specimen; on failure, the copies made so far are deleted and the error is
 * rethrown.
 */
package com.pelleto.app.data.local

import android.content.Context
import android.net.Uri
import app.specimen.Specimen
import app.specimen.SpecimenUpdateRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class SaveSpecimenEdit(
    private val id: Int,
    private val context: Context,
    private val patch: SpecimenUpdateRequest,
    private val photos: List<Uri>,
) {
    suspend operator fun invoke(): Specimen {
        val localUris = mutableListOf<Uri>()
        try {
            for (u in photos) {
                // Copies are made in list order, so a failure stops the loop with only the earlier
                // copies recorded for cleanup.
                localUris.add(persistCapturePhoto(context, u))
            }
            val repo = LocalRepository(context)
            val newPhotoLocalUris = localUris.map { it.toString() }
            return withContext(Dispatchers.IO) {
                repo.updateMetadata(
                    id = id,
                    patch = patch,
                    appendUrls = newPhotoLocalUris,
                )
            }
        } catch (e: Exception) {
            // Remove the copies made so far before rethrowing.
            for (u in localUris) {
                // A URI with no path is skipped, and the delete result is not checked.
                u.path?.let { File(it) }?.delete()
            }
            throw e
        }
    }
}
