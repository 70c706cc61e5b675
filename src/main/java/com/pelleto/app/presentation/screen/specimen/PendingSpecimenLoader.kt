/*
 * Reads the pending specimen list through the DAO's getAll, getting the database from the stored
 * context on each call.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import com.pelleto.app.data.local.AppDatabase

internal class PendingSpecimenLoader(
    private val ctx: Context,
) {
    /**
     * 功能：从本地数据库读取待处理的标本列表。
     * 输入：无
     * 输出：待处理标本列表
     */
    suspend fun load() = AppDatabase.getDatabase(ctx).pendingSpecimenDao().getAll()
}
