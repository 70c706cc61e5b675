/*
 * Reverse-geocodes the coordinates of specimens that have due address tasks, then writes the
 * address back or schedules a retry. Each task is checked in a transaction before the geocoder
 * call and checked again after it. A task is applied only while its nonce and the specimen's
 * coordinates and address still match. A mutex shared by every instance serializes batches.
 */
package com.pelleto.app.data.location

import androidx.room.withTransaction
import com.pelleto.app.data.local.AppDatabase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AddressBackfillRunner(
    private val database: AppDatabase,
    private val geocoder: suspend (Double, Double) -> AddressLookupResult,
    private val now: () -> Long = SystemTimeSource.now,
    private val isEnabled: () -> Boolean
) {
    /**
     * Handles up to 20 due tasks and returns true while any tasks remain. It returns early after
     * the first Unavailable result.
     */
    suspend fun runBatch(): Boolean = mutex.withLock {
        withContext(Dispatchers.IO) {
            val dao = database.addressResolutionTaskDao()
            val tasks = dao.findDue(20, now())
            for (task in tasks) {
                if (!isEnabled()) break
                val shouldReverseGeocode = database.withTransaction {
                    val current = dao.findById(task.specimenId) ?: return@withTransaction false
                    // A changed nonce means the stored row no longer matches the fetched copy, so
                    // this copy is skipped.
                    if (current.nonce != task.nonce) return@withTransaction false
                    val specimen = database.specimenDao().getSpecimenById(task.specimenId)
                    if (
                        specimen == null ||
                        specimen.latitude != task.latitude ||
                        specimen.longitude != task.longitude ||
                        specimen.collectLocation != task.originalAddress
                    ) {
                        // The specimen is gone or its location differs from what was queued, so
                        // any geocoded result would not apply and the task is dropped.
                        dao.deleteByNonce(task.specimenId, task.nonce)
                        false
                    } else {
                        // Checked again because the due time may have moved since findDue ran.
                        current.nextAttemptAt <= now()
                    }
                }
                if (!shouldReverseGeocode) continue
                val result = try {
                    geocoder(task.latitude, task.longitude)
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    AddressLookupResult.Unavailable("地址解析暂不可用")
                }
                database.withTransaction {
                    val current = dao.findById(task.specimenId) ?: return@withTransaction
                    if (current.nonce != task.nonce) return@withTransaction
                    if (result is AddressLookupResult.Success && result.address.isNotBlank()) {
                        database.specimenDao().updateResolvedLocation(
                            id = task.specimenId,
                            latitude = task.latitude,
                            longitude = task.longitude,
                            expectedLocation = task.originalAddress,
                            newLocation = result.address,
                            province = result.province,
                            localUpdatedAt = now()
                        )
                        dao.deleteByNonce(task.specimenId, task.nonce)
                    } else {
                        val retryAfterSeconds = (result as? AddressLookupResult.Unavailable)?.retryAfterSeconds ?: 60L
                        val nowMillis = now()
                        // Doubles from 60s per attempt and is capped at 1800s. For example,
                        // attemptCount 3 gives 480s, and attemptCount 5 gives 1920s, which is
                        // capped to 1800s. A larger retryAfterSeconds wins, and a negative one
                        // counts as 0.
                        val exponentialSeconds = minOf(60L shl current.attemptCount.coerceIn(0, 5), 30 * 60L)
                        val baseDelaySeconds = maxOf(exponentialSeconds, maxOf(retryAfterSeconds, 0L))
                        val delayMillis = if (baseDelaySeconds > Long.MAX_VALUE / 1000) {
                            Long.MAX_VALUE
                        } else {
                            baseDelaySeconds * 1000
                        }
                        // Saturate at Long.MAX_VALUE instead of overflowing
                        val nextAttempt = if (delayMillis <= 0 || nowMillis <= Long.MAX_VALUE - delayMillis) {
                            nowMillis + delayMillis
                        } else {
                            Long.MAX_VALUE
                        }
                        dao.updateAttempt(task.specimenId, task.nonce, nextAttemptAt = nextAttempt)
                        dao.deferAllUntil(nextAttemptAt = nextAttempt)
                    }
                }
                // Stops the batch after an Unavailable result and leaves the remaining tasks for a
                // later run.
                if (result is AddressLookupResult.Unavailable) return@withContext dao.count() > 0
            }
            dao.count() > 0
        }
    }

    companion object {
        /**
         * Lives in the companion object, so batches from every runner in the process exclude one
         * another.
         */
        private val mutex = Mutex()
    }
}
