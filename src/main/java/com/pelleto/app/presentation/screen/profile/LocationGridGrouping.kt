/*
 * Acts as a Grouping, so callers can count or fold points per cell with eachCount or aggregate.
 */
package com.pelleto.app.presentation.screen.profile

import com.pelleto.app.data.local.LocationPoint
import kotlin.collections.Grouping

// Groups points into 10-degree longitude/latitude cells.
class LocationGridGrouping(
    val source: Iterable<LocationPoint>,
) : Grouping<LocationPoint, Pair<Int, Int>> {

    override fun keyOf(
        element: LocationPoint,
    ): Pair<Int, Int> {
        // For example, longitude 116.4 gives 296.4/10 = 29 and latitude 39.9 gives 129.9/10 = 12.
        // Longitude 180 gives 36, which is clamped to 35, so the east edge joins the last column.
        return Pair(
            ((element.longitude + 180.0) / 10.0).toInt().coerceIn(0, 35),
            ((element.latitude + 90.0) / 10.0).toInt().coerceIn(0, 17),
        )
    }

    override fun sourceIterator(): Iterator<LocationPoint> {
        return source.iterator()
    }
}
