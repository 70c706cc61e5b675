/*
 * Picks the next wake time from the earliest task retry and the network state, then schedules it
 * under the scheduler mutex.
 */
package com.pelleto.app.data.location

import android.content.Context
import com.pelleto.app.data.local.AppDatabase
import kotlinx.coroutines.sync.withLock

private const val OFFLINE_WAKE_INTERVAL_MS = 900_000L

class ScheduleNextWakeAction(
  private val context: Context,
  private val database: AppDatabase
) {
  suspend fun run() {
    AddressBackfillScheduler.mutex.withLock {
      val now = System.currentTimeMillis()
      val earliest = database.addressResolutionTaskDao().earliestRetryAt()
      val networkState = currentNetworkState(context)
      if (earliest != null) {
        // While offline, the next wake is at least one offline interval away.
        val backoffWake = when {
          networkState.isOnline -> now
          // Saturates instead of overflowing when now is near Long.MAX_VALUE.
          now > Long.MAX_VALUE - OFFLINE_WAKE_INTERVAL_MS -> Long.MAX_VALUE
          else -> now + OFFLINE_WAKE_INTERVAL_MS
        }
        // When offline, a now of 1,000,000 and an earliest of 1,200,000 give a target of
        // 1,900,000, which is a 900,000 ms delay; when online, a past earliest gives a target of
        // now and no delay.
        val target = maxOf(earliest, backoffWake)
        AddressBackfillScheduler.enqueueWakeWork(context, target, now)
      }
    }
  }
}
