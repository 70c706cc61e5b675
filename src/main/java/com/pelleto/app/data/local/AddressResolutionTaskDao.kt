package com.pelleto.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * A task is due once nextAttemptAt is at or before now. findDue returns due tasks, earliest
 * due first, at most limit.
 */
@Dao
interface AddressResolutionTaskDao {
    @Query("SELECT * FROM address_resolution_tasks WHERE specimenId = :id LIMIT 1")
    fun findById(id: Int): AddressResolutionTask?

    @Query("SELECT * FROM address_resolution_tasks WHERE nextAttemptAt <= :now ORDER BY nextAttemptAt, createdAt LIMIT :limit")
    fun findDue(limit: Int, now: Long): ArrayList<AddressResolutionTask>

    /**
     * ABORT makes a second task for the same specimen throw, so a save never overwrites a task.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun save(task: AddressResolutionTask)

    @Query("DELETE FROM address_resolution_tasks WHERE specimenId = :id")
    fun deleteById(id: Int): Int

    /**
     * Returns the rows changed; 0 means the task no longer exists.
     */
    @Query("UPDATE address_resolution_tasks SET attemptCount = attemptCount + 1, nextAttemptAt = :nextAttemptAt WHERE specimenId = :id AND nonce = :nonce")
    fun updateAttempt(id: Int, nonce: String, nextAttemptAt: Long): Int

    @Query("DELETE FROM address_resolution_tasks WHERE specimenId = :id AND nonce = :nonce")
    fun deleteByNonce(id: Int, nonce: String): Int

    @Query("SELECT COUNT(*) FROM address_resolution_tasks")
    fun count(): Int

    /**
     * Null when the queue is empty.
     */
    @Query("SELECT MIN(nextAttemptAt) FROM address_resolution_tasks")
    fun earliestRetryAt(): Long?

    /**
     * Moves every task's next attempt to at least nextAttemptAt; no row is removed.
     */
    @Query("UPDATE address_resolution_tasks SET nextAttemptAt = MAX(nextAttemptAt, :nextAttemptAt)")
    fun deferAllUntil(nextAttemptAt: Long): Int
}
