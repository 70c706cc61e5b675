package com.pelleto.app.data.local

/**
 * range is the locationName, or '未知' for rows with none. cnt is the number of rows.
 */
data class RangeCount(val range: String, val cnt: Int)
