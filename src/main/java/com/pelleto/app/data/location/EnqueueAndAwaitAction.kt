/*
 * Registers address backfill work with WorkManager while holding the scheduler mutex. It keeps a
 * 15-minute periodic run registered and then adds a one-time run. Each operation is awaited, so a
 * failure throws to the caller.
 */
package com.pelleto.app.data.location

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.Operation
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.await
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.TimeUnit

private const val ENQUEUE_WORK_NAME = "standalone-address-backfill-v2"
// One periodic run, kept across calls rather than added again on each enqueue.
private const val PERIODIC_WORK_NAME = "standalone-address-backfill-periodic-v2"

internal class EnqueueAndAwaitAction(private val context: Context) {
  suspend fun run(): Operation.State.SUCCESS {
    // Returns the state from the last await, and a failed operation throws before that, so the
    // result is SUCCESS.
    return AddressBackfillScheduler.mutex.withLock {
      val workManager = WorkManager.getInstance(context.applicationContext)
      workManager.enqueueUniquePeriodicWork(PERIODIC_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, PeriodicWorkRequestBuilder<AddressBackfillWorker>(15, TimeUnit.MINUTES).build()).result.await()
      val request = OneTimeWorkRequestBuilder<AddressBackfillWorker>().build()
      // APPEND_OR_REPLACE puts this run after any pending run of the same name, or replaces that
      // chain if it failed or was cancelled, so no call is dropped.
      workManager.enqueueUniqueWork(ENQUEUE_WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request).result.await()
    }
  }
}
