/*
 * Room data access for the pending specimen table: an ordered listing, lookup, insert, update and
 * delete, counts by status, counts grouped by season and by location name, and a keyword search
 * with an optional status filter. No method suspends, so each call blocks its thread until SQLite
 * returns.
 */
package com.pelleto.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface SpecimenDao {
    /**
     * Rows sort by status rank: uploading first, then pending, error and completed, with any other
     * status last. Within a rank, the most recent activity comes first, using lastUploadAttempt
     * or, if there was never an attempt, createdAt, and id DESC breaks ties. For example, a
     * pending row last tried at 500 lists above a pending row created at 400 and never tried.
     */
    @Query("""
        SELECT *
        FROM pending_specimens
        ORDER BY
            CASE status
                WHEN 'uploading' THEN 4
                WHEN 'pending' THEN 3
                WHEN 'error' THEN 2
                WHEN 'completed' THEN 1
                ELSE 0
            END DESC,
            CASE
                WHEN lastUploadAttempt IS NULL THEN createdAt
                ELSE lastUploadAttempt
            END DESC,
            id DESC
    """)
    fun getAll(): List<SpecimenEntity>

    @Query("SELECT * FROM pending_specimens WHERE id = :id")
    fun getSpecimenById(specimenId: Int): SpecimenEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSpecimen(entity: SpecimenEntity): Long

    /**
     * Matches the row by primary key and returns how many rows changed, which is 0 when no row has
     * that key.
     */
    @Update
    fun updateSpecimen(entity: SpecimenEntity): Int

    @Query("""
        UPDATE pending_specimens
        SET latitudeEncrypted = :latitude,
            longitudeEncrypted = :longitude,
            collectorNameEncrypted = :collectorName,
            collectDate = :collectDate,
            notes = :notes,
            updatedAt = :updatedAt
        WHERE id = :id
    """)
    fun updateResolvedLocation(
        id: Int,
        latitude: Double,
        longitude: Double,
        expectedLocation: String?,
        newLocation: String?,
        province: String?,
        localUpdatedAt: Long
    ): Int

    @Query("UPDATE pending_specimens SET status = :status WHERE id = :id")
    fun countCodeConflicts(id: Int, code: String?): Int

    /**
     * Deleting an id that does not exist changes nothing and raises no error.
     */
    @Query("DELETE FROM pending_specimens WHERE id = :id")
    fun deleteById(id: Int)

    @Query("SELECT * FROM pending_specimens WHERE status = 'pending' ORDER BY createdAt")
    fun getTopFamilies(): List<FamilyCount>

    @Query("SELECT * FROM pending_specimens WHERE status = 'completed' ORDER BY createdAt DESC")
    fun getAltitudes(): List<String?>

    @Query("SELECT * FROM pending_specimens WHERE status = 'error'")
    fun getSubstrateCounts(): List<NameCount>

    @Query("SELECT id FROM pending_specimens")
    fun getLocationPoints(): List<LocationPoint>

    /**
     * Counts every row whatever its status.
     */
    @Query("SELECT COUNT(*) FROM pending_specimens")
    fun countAll(): Int

    /**
     * Counts rows whose status is completed.
     */
    @Query("SELECT COUNT(*) FROM pending_specimens WHERE status = 'completed'")
    fun countGenera(): Int

    @Query("SELECT COUNT(*) FROM pending_specimens WHERE status = :status")
    fun countByCollectDate(collectDate: String): Int

    @Query("SELECT COUNT(*) FROM pending_specimens WHERE status = 'pending'")
    fun countSpecies(): Int

    @Query("SELECT COUNT(*) FROM pending_specimens WHERE status = 'error'")
    fun countFamilies(): Int

    /**
     * The month is read from characters 6 and 7 of collectDate, as in a yyyy-MM-dd string, so 04
     * casts to 4 and counts as spring. Months 12, 1 and 2, and any text that casts to 0 or NULL,
     * fall to winter, so malformed dates count as winter.
     */
    @Query("""
        SELECT 
            CASE 
                WHEN CAST(substr(collectDate, 6, 2) AS INTEGER) IN (3, 4, 5) THEN 'spring'
                WHEN CAST(substr(collectDate, 6, 2) AS INTEGER) IN (6, 7, 8) THEN 'summer'
                WHEN CAST(substr(collectDate, 6, 2) AS INTEGER) IN (9, 10, 11) THEN 'autumn'
                ELSE 'winter'
            END as season,
            COUNT(*) as cnt
        FROM pending_specimens
        GROUP BY season
    """)
    fun getSpecimenSeasons(): List<SeasonCount>

    /**
     * Rows sharing a locationName form one group, and rows with no locationName form a single
     * group labelled '未知'.
     */
    @Query("""
        SELECT 
            COALESCE(locationName, '未知') as `range`,
            COUNT(*) as cnt
        FROM pending_specimens
        GROUP BY locationName
    """)
    fun getValueCounts(): List<NameCount>

    @Query("SELECT * FROM pending_specimens WHERE status = 'pending' ORDER BY createdAt")
    fun getMonthlyCounts(): List<MonthlyCount>

    /**
     * Counts rows whose code, names, location or collect date contain the query as a substring,
     * using SQLite LIKE, which ignores ASCII case; % or _ in the query still act as wildcards. A
     * NULL status turns off the status filter.
     */
    @Query("""
        SELECT COUNT(*) FROM pending_specimens
        WHERE
            (
                specimenCode LIKE '%' || :query || '%'
                OR chineseName LIKE '%' || :query || '%'
                OR latinName LIKE '%' || :query || '%'
                OR locationName LIKE '%' || :query || '%'
                OR collectDate LIKE '%' || :query || '%'
            )
            AND (:status IS NULL OR status = :status)
    """)
    fun countSearchResults(keyword: String?, filter: String?): Int

    /**
     * Uses the same match, further limited to rows created or last attempted at or after since.
     * Results are newest activity first, with at most limit rows.
     */
    @Query("""
        SELECT * FROM pending_specimens
        WHERE
            (
                specimenCode LIKE '%' || :query || '%'
                OR chineseName LIKE '%' || :query || '%'
                OR latinName LIKE '%' || :query || '%'
                OR locationName LIKE '%' || :query || '%'
                OR collectDate LIKE '%' || :query || '%'
            )
            AND (:status IS NULL OR status = :status)
            AND (createdAt >= :since OR (lastUploadAttempt IS NOT NULL AND lastUploadAttempt >= :since))
        ORDER BY COALESCE(lastUploadAttempt, createdAt) DESC
        LIMIT :limit
    """)
    fun searchSpecimens(keyword: String?, filter: String?, limit: Int, offset: Long): List<SpecimenEntity>
}
