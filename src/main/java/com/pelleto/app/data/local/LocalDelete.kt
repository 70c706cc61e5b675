/*
 * Deletes a specimen by id inside one transaction, throwing IllegalStateException first when no
 * such specimen exists.
 */
package com.pelleto.app.data.local

import androidx.room.withTransaction

internal suspend fun LocalRepository.localDelete(id: Int) {
    database.withTransaction {
        if (dao.getSpecimenById(id) == null) {
            throw IllegalStateException("标本不存在或已删除")
        }
        database.specimenDao().deleteById(id)
        dao.deleteById(id)
    }
}
