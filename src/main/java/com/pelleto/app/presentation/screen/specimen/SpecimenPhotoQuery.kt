/*
 * Searches MediaStore's external images for files named after one specimen's trimmed code and
 * returns the URI of the first match in display-name order. It returns null when nothing matches.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.specimen.Specimen

class SpecimenPhotoQuery(
    private val context: Context,
    private val specimen: Specimen
) {
    // Looks up gallery images named after the specimen code (CODE.jpg, CODE-1.png, ...) and returns the first one.
    fun query(): Uri? {
        val code = specimen.code.orEmpty()
        // A null or blank code skips the query entirely, so the result is null.
        val photos: List<Uri> = if (code.isBlank()) {
            emptyList()
        } else {
            val trimmedCode = code.trim()
            val externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf("_id", "_display_name")
            // The LIKE prefix only narrows the cursor. Names such as CODE2.jpg or CODEX.png also
            // pass it and are filtered out by the regex below.
            val args = arrayOf("$trimmedCode%")
            val result = ArrayList<Uri>()
            context.contentResolver
                .query(externalUri, projection, "_display_name LIKE ?", args, "_display_name ASC")
                ?.use { cursor ->
                    val idIndex = cursor.getColumnIndexOrThrow("_id")
                    val nameIndex = cursor.getColumnIndexOrThrow("_display_name")
                    // Escaping keeps the code's characters literal. With the optional
                    // dash-and-digits suffix and case-insensitive extensions, CODE-12.JPG matches
                    // but CODE_1.jpg does not.
                    val photoNameRegex = Regex(
                        "^" + Regex.escape(trimmedCode) + "(-\\d+)?\\.(jpg|jpeg|png)$",
                        RegexOption.IGNORE_CASE
                    )
                    while (cursor.moveToNext()) {
                        val displayName = cursor.getString(nameIndex)
                        if (photoNameRegex.matches(displayName)) {
                            val imageUri = ContentUris.withAppendedId(externalUri, cursor.getLong(idIndex))
                            result.add(imageUri)
                        }
                    }
                }
            result
        }
        // Every matching row is collected into the list, but only the first one is returned.
        return photos.firstOrNull()
    }
}
