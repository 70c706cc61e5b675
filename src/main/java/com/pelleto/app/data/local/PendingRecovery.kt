package com.pelleto.app.data.local

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deletePendingSpecimen(context: Context, pendingId: Long) {
    withContext(Dispatchers.IO) {
        val currentDao = AppDatabase.getDatabase(context).pendingSpecimenDao()
        val deleted = currentDao.deleteById(pendingId)
        // Throws IllegalStateException unless exactly one row with pendingId was deleted.
        check(deleted == 1) { "暂存记录不存在或已删除" }
    }
}
