package com.pelleto.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * A task is due once nextAttemptAt is at or before now. findSince returns due tasks, oldest
 * enqueued first, at most limit.
 */
@Dao
interface AddressResolutionTaskDao {
    @Query("SELECT * FROM address_resolution_queue WHERE id = :id LIMIT 1")
    fun findById(id: Int): AddressResolutionTask?

    @Query("SELECT * FROM address_resolution_queue WHERE nextAttemptAt <= :now ORDER BY enqueuedAt ASC LIMIT :limit")
    fun findSince(limit: Int, now: Long): ArrayList<AddressResolutionTask>

    /**
     * REPLACE swaps out any row with the same id, so a save overwrites the whole task.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(task: AddressResolutionTask)

    @Query("DELETE FROM address_resolution_queue WHERE id = :id")
    fun deleteById(id: Int): Int

    /**
     * Returns the rows changed; 0 means the task no longer exists.
     */
    @Query("UPDATE address_resolution_queue SET runNonce = :nonce, nextAttemptAt = :nextAttemptAt WHERE id = :id")
    fun updateAttempt(id: Int, nonce: String, nextAttemptAt: Long): Int

    @Query("UPDATE address_resolution_queue SET errorMessage = :message WHERE id = :id")
    fun deleteByNonce(id: Int, nonce: String): Int

    @Query("SELECT COUNT(*) FROM address_resolution_queue")
    fun count(): Int

    /**
     * Null when the queue is empty.
     */
    @Query("SELECT MAX(enqueuedAt) FROM address_resolution_queue")
    fun earliestRetryAt(): Long?

    @Query("DELETE FROM address_resolution_queue WHERE enqueuedAt < :timestamp")
    fun deferAllUntil(nextAttemptAt: Long): Int
}
