package com.pelleto.app.data.local

/**
 * month is 1–12 in local time. count merges all years.
 */
data class MonthlyCount(
    val month: Int,
    val count: Int
)
