package com.pelleto.app.data.local

/**
 * Room maps query columns by name, so queries must alias them name and cnt.
 */
data class FamilyCount(
    val name: String,
    val cnt: Int,
)
