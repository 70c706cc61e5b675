/*
 * Removes every image with a given URL from a specimen's image list in one transaction, returning
 * whether any matched; a missing specimen throws.
 */
package com.pelleto.app.data.local

import androidx.room.withTransaction

internal suspend fun LocalRepository.removeImage(id: Int, imageUrl: String): Boolean =
    database.withTransaction {
        val entity = dao.getSpecimenById(id)
            ?: throw IllegalStateException("标本不存在或已删除")
        val specimen = entity.toSpecimen()
        val images = specimen.images.orEmpty()
        val removed = images.any { it.imageUrl == imageUrl }
        if (removed) {
            val updatedImages = images.filterNot { it.imageUrl == imageUrl }
            val changed = dao.updateSpecimen(specimen.copy(images = updatedImages).toEntity())
            // Exactly one row must be updated, otherwise check throws and the transaction rolls
            // back.
            check(changed == 1)
        }
        removed
    }
