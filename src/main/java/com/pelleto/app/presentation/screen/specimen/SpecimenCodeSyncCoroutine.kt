package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState
import com.pelleto.app.data.remote.ApiClient
import com.pelleto.app.data.remote.AuthManager
import kotlinx.coroutines.CancellationException

internal suspend fun specimenCodeSyncCoroutine(
    specimenCode: MutableState<String>
) {
    // Any failure fetching the newest specimen is ignored, and a code is still generated below;
    // a cancellation ends the work.
    try {
        val response = ApiClient.apiService.getMySpecimensOnly(1, 1, null, null)
        if (response.isSuccessful) {
            val data = response.body()?.data?.items
            val latestCode = data?.firstOrNull()?.code
            if (!latestCode.isNullOrBlank()) {
                AuthManager.syncSequenceFromCode(latestCode)
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) { }
    
    // Only a blank code is filled, so a code that is already set is kept.
    if (specimenCode.value.isBlank()) {
        specimenCode.value = AuthManager.generateSpecimenCode()
    }
}
