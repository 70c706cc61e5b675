/*
 * Looks up a street address for one fixed coordinate pair in the background and writes it into
 * shared screen state, retrying with a growing delay until it succeeds or the inputs go stale.
 * After a short initial pause, the loop runs only while all of these hold: the address is still
 * pending, the user has not typed one, no save is running, the edit version matches and the
 * coordinate fields still parse to lat and lng. Each pass waits for the scheduled attempt time,
 * resolves on the IO dispatcher, then checks the same conditions again before writing anything. A
 * failed pass schedules the next try, and a successful one stores the address and clears the retry
 * counters.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.AddressLookupCoroutine(
    version: Int,
    lat: Double,
    lng: Double,

    context: Context,
    addressPending: MutableState<Boolean>,
    addressManuallyEdited: MutableState<Boolean>,
    isSavingState: MutableState<Boolean>,
    addressEditVersion: MutableIntState,
    latitude: MutableState<String>,
    longitude: MutableState<String>,
    addressNextAttemptAt: MutableLongState,
    altitude: MutableState<String>,
    collectLocation: MutableState<String>,
    addressChanged: MutableState<Boolean>,
    addressProvince: MutableState<String>,
    addressAttempts: MutableIntState
){
    delay(1500)
    while (isActive
        && addressPending.value
        && !addressManuallyEdited.value
        && !isSavingState.value
        && version == addressEditVersion.intValue
        && latitude.value.toDoubleOrNull() == lat
        && longitude.value.toDoubleOrNull() == lng) {
        // A zero or past next-attempt time means the lookup runs at once.
        val waitMs = (addressNextAttemptAt.longValue - System.currentTimeMillis()).coerceAtLeast(0L)
        if (waitMs > 0) {
            delay(waitMs)
        }
        val result = withContext(Dispatchers.IO) {
            AddressResolveTask(
                lat,
                lng,
                altitude.value.toDoubleOrNull() ?: Double.NaN,
                context
            ).resolve()
        }
        // The lookup can be slow, so any edit, save or coordinate change made meanwhile makes the
        // result be discarded instead of overwriting newer input.
        if (version != addressEditVersion.intValue
            || addressManuallyEdited.value
            || isSavingState.value
            || latitude.value.toDoubleOrNull() != lat
            || longitude.value.toDoubleOrNull() != lng
        ) {
            return
        }
        // The base delay doubles with each attempt. Attempts 0 gives 60 s and 3 gives 480 s. For 5
        // or more it is 1920 s, capped to 1800 s. A longer retry-after from the lookup wins.
        if (result.addressPending || result.address.isBlank()) {
            // Exponential backoff (capped at 30 min) or the lookup's retry delay, whichever is longer
            val backoffSeconds = maxOf(
                (60L shl addressAttempts.intValue.coerceIn(0, 5)).coerceAtMost(30L * 60L),
                result.addressRetryAfterSeconds.coerceAtLeast(0L)
            )
            val now = System.currentTimeMillis()
            // Saturate instead of overflowing
            val backoffMs = if (backoffSeconds > Long.MAX_VALUE / 1000L) Long.MAX_VALUE else backoffSeconds * 1000L
            // Guards now + backoffMs against wrapping past Long.MAX_VALUE.
            val nextAfterBackoff = if (backoffMs <= 0L || now <= Long.MAX_VALUE - backoffMs) {
                now + backoffMs
            } else {
                Long.MAX_VALUE
            }
            addressNextAttemptAt.longValue = nextAfterBackoff
            // The counter is capped at 30, while the shift above uses at most 5.
            addressAttempts.intValue = (addressAttempts.intValue + 1).coerceAtMost(30)
            // Re-checks the loop conditions, then the next pass sleeps until nextAfterBackoff.
            continue
        }
        collectLocation.value = result.address
        addressChanged.value = true
        addressPending.value = false
        addressProvince.value = result.province
        addressAttempts.intValue = 0
        addressNextAttemptAt.longValue = 0L
        return
    }
}
