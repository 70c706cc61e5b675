/*
 * Keeps address backfill scheduling on WorkManager from one process-wide object. enqueue hands the
 * work to EnqueueAndAwaitAction on a background scope and only logs failures. enqueueWakeWork sets
 * a single delayed wake job, and ScheduleNextWakeAction calls it while holding the shared mutex.
 */
package com.pelleto.app.data.location

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import logging.AppLogger

private const val WAKE_WORK_NAME = "standalone-address-backfill-wake-v2"

object AddressBackfillScheduler {
    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later enqueue calls
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * EnqueueAndAwaitAction and ScheduleNextWakeAction both lock this, so their WorkManager
     * updates never interleave.
     */
    internal val mutex = Mutex()

    fun enqueue(context: Context) {
        val applicationContext = context.applicationContext
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    EnqueueAndAwaitAction(applicationContext).run()
                }
            } catch (error: CancellationException) {
                // Rethrown so that cancellation is not treated as a scheduling failure.
                throw error
            } catch (error: Exception) {
                AppLogger.i("地址补全调度暂不可用，待办将在下次启动时恢复")
            }
        }
    }

    // Replaces any pending wake with one that fires at target (never earlier than now).
    internal suspend fun enqueueWakeWork(context: Context, target: Long, now: Long) {
        val workManager = WorkManager.getInstance(context.applicationContext)
        val request = OneTimeWorkRequestBuilder<AddressBackfillWakeWorker>()
            .setInitialDelay((target - now).coerceAtLeast(0L), TimeUnit.MILLISECONDS)
            .build()
        // Awaiting the result makes an enqueue failure throw to the caller.
        workManager.enqueueUniqueWork(WAKE_WORK_NAME, ExistingWorkPolicy.REPLACE, request).result.await()
    }
}
