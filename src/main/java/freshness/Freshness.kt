package freshness

import com.pelleto.app.data.location.LocationFix

/** A fix older than this (10 s, as CurrentLocationSettings.maxUpdateAgeMillis) is not fresh. */
const val MAX_FRESH_AGE_MILLIS = 10_000L

/**
 * True when the fix's age at receipt plus [elapsedSinceReceiptMillis] is within [maxAgeMillis].
 * The age comes from the monotonic clock, else from the epoch times; an unknown age is not fresh.
 */
fun LocationFix.isFresh(elapsedSinceReceiptMillis: Long, maxAgeMillis: Long = MAX_FRESH_AGE_MILLIS): Boolean {
    val age = ageAtReceiptMillis
        ?: observedAtEpochMillis?.let { receivedAtEpochMillis - it }
        ?: return false
    return age + elapsedSinceReceiptMillis <= maxAgeMillis
}
