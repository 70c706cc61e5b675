/*
 * Holds six fixed range labels, running from below zero to 2000 and above.
 */
package com.pelleto.app.presentation.screen.profile

internal object CountBuckets {
    val bucketLabels = listOf("<0", "0-500", "500-1000", "1000-1500", "1500-2000", "2000+")
}
