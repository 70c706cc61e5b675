/*
 * Holds a coordinate pair with an optional province name.
 */
package com.pelleto.app.data.local

data class LocationPoint(
    val latitude: Double,
    val longitude: Double,
    val province: String?
)
