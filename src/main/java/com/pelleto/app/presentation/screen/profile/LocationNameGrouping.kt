/*
 * Groups points by province name for Grouping operations such as eachCount. Every point must carry
 * a non-null province, or keyOf throws NullPointerException.
 */
package com.pelleto.app.presentation.screen.profile

import com.pelleto.app.data.local.LocationPoint
import kotlin.collections.Grouping

class LocationNameGrouping(
    source: ArrayList<LocationPoint>,
) : Grouping<LocationPoint, String> {
    val source: Iterable<LocationPoint> = source

    override fun keyOf(
        element: LocationPoint,
    ): String {
        return element.province!!
    }

    override fun sourceIterator(): Iterator<LocationPoint> {
        return source.iterator()
    }
}
