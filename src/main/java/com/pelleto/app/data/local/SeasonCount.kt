package com.pelleto.app.data.local

/**
 * season is one of spring, summer, autumn or winter. cnt is the number of rows.
 */
data class SeasonCount(val season: String, val cnt: Int)
