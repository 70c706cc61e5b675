/*
 * Declares a Room DAO of SQL queries over the records table that count rows: by local-time month
 * for one person, by one person and name, or per name with the most frequent first.
 */
package com.pelleto.app.data.local

import androidx.room.Dao
import androidx.room.Query

@Dao
interface PendingImageDao {

    /**
     * descTime is divided by 1000 because unixepoch expects seconds, and the cast turns the
     * zero-padded month text into 1 to 12.
     */
    @Query(
        """
        SELECT
            CAST(strftime('%m', descTime / 1000, 'unixepoch', 'localtime') AS INTEGER) AS month,
            COUNT(*) AS cnt
        FROM records
        WHERE personId = :personId
        GROUP BY month
        ORDER BY month ASC
        """
    )
    fun getBySpecimenId(specimenId: Long): List<PendingImage>

    @Query(
        "SELECT COUNT(*) FROM records WHERE personId = :personId AND name = :name"
    )
    fun markUploaded(
        id: Long,
        serverUrl: String
    ): Int

    @Query(
        """
            SELECT name, COUNT(*) as cnt 
            FROM records 
            GROUP BY name 
            ORDER BY cnt DESC
        """
    )
    fun getOrphanImages(): List<PendingImage>
}
