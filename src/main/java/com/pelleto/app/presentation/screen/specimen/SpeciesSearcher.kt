/*
 * Finds fungus records whose name starts with the trimmed keyword in the local database and copies
 * each record's fields into a SpeciesSuggestion.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import com.pelleto.app.data.local.AppDatabase

/** 本地数据库搜索物种建议。 */
object SpeciesSearcher {
    /**
     * The lookup runs synchronously on the caller's thread, since the function does not suspend.
     */
    fun searchSpecies(context: Context, keyword: String): List<SpeciesSuggestion> {
        // A blank or whitespace-only keyword returns an empty list without opening the database.
        if (keyword.isBlank()) return emptyList()
        return try {
            AppDatabase.getDatabase(context).fungusDao()
                .findByNamePrefix(keyword.trim())
                .map { fungus ->
                    SpeciesSuggestion(
                        chineseName = fungus.chineseName,
                        latinName = fungus.latinName,
                        familyChinese = fungus.familyChinese,
                        familyLatin = fungus.family,
                        genus = fungus.genus,
                        orderChinese = fungus.orderChineseName,
                        orderLatin = fungus.orderLatinName,
                        habitat = fungus.habitat,
                        substrate = fungus.substrate,
                        edibility = fungus.edibility,
                        toxicity = fungus.toxicity,
                        isMedicinal = fungus.isMedicinal
                    )
                }
        } catch (e: Exception) {
            // Any Exception from the database or the mapping yields an empty list, so callers
            // cannot tell a failure from a search with no matches.
            emptyList()
        }
    }
}
