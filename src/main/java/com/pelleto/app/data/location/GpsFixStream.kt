package com.pelleto.app.data.location

import kotlinx.coroutines.flow.Flow

/** A live stream of GNSS fixes. */
interface GpsFixStream {
    fun fixes(): Flow<LocationFix>
}
