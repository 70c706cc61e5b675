package com.pelleto.app.data.local

/**
 * month is 1–12 in local time. cnt merges all years.
 */
data class MonthlyCount(
    val month: Int,
    val cnt: Int
)
