package com.pelleto.app.data.local

/**
 * The query aliases its columns name and cnt; the DAO reads them by position.
 */
data class FamilyCount(
    val name: String,
    val count: Int,
)
