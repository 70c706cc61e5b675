/*
 * Schedules an address backfill wake-up one minute from now while holding the scheduler's shared
 * mutex, so it cannot interleave with other holders of that lock. Failures other than cancellation
 * are only logged.
 */
package com.pelleto.app.data.location

import android.content.Context
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock
import logging.AppLogger

class StorageRecoveryTask(private val context: Context) {
    suspend fun run() {
        try {
            AddressBackfillScheduler.mutex.withLock {
                val now = System.currentTimeMillis()
                // 一分钟后唤醒，接近 Long.MAX_VALUE 时取上限以免溢出
                AddressBackfillScheduler.enqueueWakeWork(
                    context = context,
                    target = if (now > Long.MAX_VALUE - 60_000) Long.MAX_VALUE else now + 60_000,
                    now = now
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being logged as a
            // failure.
            throw e
        } catch (e: Exception) {
            AppLogger.i("地址补全暂无法安排重试，持久待办保留至周期恢复或下次启动")
        }
    }
}
