/*
 * Selects identified specimens that have a family, taking Family first and falling back to
 * familyLatinName.
 */
package com.pelleto.app.data.local

import androidx.room.Dao
import androidx.room.Query

@Dao
interface FungusDao {
    /**
     * NULLIF makes empty strings null so COALESCE skips them, e.g. Family '' with familyLatinName
     * 'Boletaceae' gives 'Boletaceae'.
     */
    @Query(
        "SELECT * FROM specimens WHERE COALESCE(NULLIF(Family, ''), NULLIF(familyLatinName, '')) IS NOT NULL AND COALESCE(NULLIF(Family, ''), NULLIF(familyLatinName, '')) <> '' AND isIdentified = 1 AND (:family IS NULL OR COALESCE(NULLIF(Family, ''), NULLIF(familyLatinName, '')) = :family)"
    )
    fun findByNamePrefix(query: String?): ArrayList<FungusEntity>
}
