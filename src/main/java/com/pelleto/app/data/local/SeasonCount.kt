package com.pelleto.app.data.local

/**
 * season is one of spring, summer, autumn or winter. count is the number of rows.
 */
data class SeasonCount(val season: String, val count: Int)
