package com.pelleto.app.data.local

/**
 * range is the locationName, or '未知' for rows with none. count is the number of rows.
 */
data class RangeCount(val range: String, val count: Int)
