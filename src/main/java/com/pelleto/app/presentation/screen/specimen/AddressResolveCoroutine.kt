/*
 * Resolves an address for one fixed coordinate in a loop, running the resolver on the IO
 * dispatcher with isResolvingAddress raised during each call. Each pass waits until the scheduled
 * next attempt, resolves, reschedules a result that is still pending, and writes it back under
 * locationUpdateMutex after rechecking draft, save and request state.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.pelleto.app.data.local.LocalCaptureStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/** 后台逆地理解析：按退避间隔重试，直至地址不再待定；仅在草稿代次、请求版本与坐标均未变时写回结果。 */
internal suspend fun addressResolveCoroutine(
    context: Context,
    original: LocationData,
    locationUpdateMutex: Mutex,
    locationData: MutableState<LocationData>,
    isResolvingAddress: MutableState<Boolean>,
    generation: String,
    version: Int,
    locationRequestVersion: MutableIntState
) {
    while (coroutineContext.isActive) {
        val currentData = locationData.value
        if (currentData.addressSource == "manual" ||
            (!currentData.needsManualAddress && !currentData.addressPending)
        ) {
            break
        }
        val draft = LocalCaptureStore.draftFlow.value
        // A saved specimen or a save in progress also ends the loop, before any resolve call is
        // made.
        if (draft?.savedSpecimenId != null || LocalCaptureStore.savingFlow.value) break
        // For example, a next attempt 5000 ms ahead waits 5000 ms, and a time already past waits
        // 0.
        val waitMs = (currentData.addressNextAttemptAt - System.currentTimeMillis()).coerceAtLeast(0L)
        if (waitMs > 0L) delay(waitMs)
        val attempt = locationData.value.addressAttemptCount.coerceIn(0, 30)
        val resolved = try {
            isResolvingAddress.value = true
            // Coordinates come from original rather than the live state, so the result belongs to
            // the same point that is compared before writing.
            val latitude = original.latitude
            val longitude = original.longitude
            val altitude = original.altitude
            withContext(Dispatchers.IO) {
                AddressResolveTask(latitude, longitude, altitude, context).resolve()
            }.copy(fix = original.fix)
        } finally {
            // The flag is cleared even when resolve throws or the coroutine is cancelled, and the
            // exception still leaves the function.
            isResolvingAddress.value = false
        }
        val updated = resolved.let { fixed ->
            if (!fixed.addressPending) fixed
            else {
                val nextAttempt = (attempt + 1).coerceAtMost(30)
                val now = System.currentTimeMillis()
                // Backoff doubles from 60 s: attempt 0 gives 60 and attempt 2 gives 240. From
                // attempt 5 on, the shift stops at 1920, which is then capped to 1800.
                val fallbackDelaySeconds = (60L shl attempt.coerceIn(0, 5))
                    .coerceAtMost(1800L)
                // A longer server retry-after wins, and a negative one counts as 0. For example, a
                // fallback of 120 s with a retry-after of 300 gives 300 s.
                val retryDelaySeconds = maxOf(fallbackDelaySeconds, fixed.addressRetryAfterSeconds.coerceAtLeast(0L))
                // 秒转毫秒时防止溢出
                val retryDelayMs = if (retryDelaySeconds > Long.MAX_VALUE / 1000L) Long.MAX_VALUE else retryDelaySeconds * 1000L
                fixed.copy(
                    addressAttemptCount = nextAttempt,
                    addressNextAttemptAt = if (retryDelayMs > 0L && now > Long.MAX_VALUE - retryDelayMs) Long.MAX_VALUE
                    else now + retryDelayMs
                )
            }
        }
        val shouldRetry = locationUpdateMutex.withLock {
            val latestGeneration = LocalCaptureStore.draftFlow.value?.generation
            val canUpdate = latestGeneration == generation &&
                LocalCaptureStore.draftFlow.value?.savedSpecimenId == null &&
                !LocalCaptureStore.savingFlow.value &&
                version == locationRequestVersion.intValue &&
                locationData.value.addressSource != "manual" &&
                locationData.value.latitude == original.latitude &&
                locationData.value.longitude == original.longitude
            if (!canUpdate) {
                false
            } else {
                locationData.value = updated
                // This is true only when the write happened and the address is still pending,
                // which keeps the loop going.
                updated.addressPending
            }
        }
        if (!shouldRetry) break
    }
}
