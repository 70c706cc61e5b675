/*
 * Room DAO for the pending_specimens table: it lists every row and finds a row by id.
 */
package com.pelleto.app.data.local

import androidx.room.Dao
import androidx.room.Query

/**
 * 暂存记录（表头）DAO。
 */
@Dao
interface PendingSpecimenDao {
    /**
     * Rows come newest first by createdAt.
     */
    @Query("SELECT * FROM pending_specimens ORDER BY createdAt DESC")
    fun getAll(): List<PendingSpecimen>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM pending_specimens WHERE id = :id LIMIT 1")
    fun findById(id: Long): PendingSpecimen?

    /** 恢复成功后删除；返回删掉的行数（1 = 成功，0 = 之前已删）。 */
    @Query("DELETE FROM pending_specimens WHERE id = :id")
    fun deleteById(id: Long): Int
}
