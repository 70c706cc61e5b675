/*
 * Returns one page of specimens filtered by an optional keyword and identification state, counting
 * and fetching in one transaction so that total and records agree.
 */
package com.pelleto.app.data.local

import androidx.room.withTransaction

internal suspend fun LocalRepository.getPage(
    page: Int,
    pageSize: Int,
    keyword: String?,
    isIdentified: String?
): LocalRepository.SpecimenPage {
    require(page >= 1 && pageSize > 0) { "Page and page size must be positive" }
    // Blank keywords are treated as null.
    val normalizedKeyword = keyword?.takeIf { it.isNotBlank() }
    // A keyword search ignores the identification filter.
    val identifiedFilter = if (normalizedKeyword != null) {
        "all"
    } else {
        // Null or unrecognized values fall back to all.
        when (isIdentified) {
            "1", "true" -> "identified"
            "0", "false" -> "unidentified"
            else -> "all"
        }
    }
    val (total, rows) = database.withTransaction {
        val count = dao.countSearchResults(normalizedKeyword, identifiedFilter)
        // Offset uses Long arithmetic; page 3 with size 20 skips 40 rows.
        val entities = dao.searchSpecimens(
            keyword = normalizedKeyword,
            filter = identifiedFilter,
            limit = pageSize,
            offset = (page - 1).toLong() * pageSize
        )
        count to entities
    }
    // totalPages rounds up: 45 rows at size 20 gives 3, and zero rows gives 0.
    return LocalRepository.SpecimenPage(
        records = rows.map { it.toSpecimen() },
        total = total,
        totalPages = ((total + pageSize.toLong() - 1) / pageSize).toInt()
    )
}
