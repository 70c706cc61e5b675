/*
 * Deletes a specimen through the API and writes the outcome to successMsg, which carries success,
 * server-error and network-error text alike. On success it marks the screen beneath the current
 * one with the deleted id, emits on EventFlows._events and pops back. On failure it stays on this
 * screen.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import com.pelleto.app.data.remote.ApiClient
import app.flow.EventFlows
import app.http.HttpResponseResult
import app.specimen.SimpleResponse
import org.json.JSONObject

suspend fun DeleteSpecimenCoroutine(specimenId: Int, navController: NavController, successMsg: MutableState<String>) {
    try {
        val response: HttpResponseResult<SimpleResponse> = ApiClient.deleteSpecimen(specimenId)
        val responseBody = response.body()
        val rawResponse = response.raw()
        // A success status with no body also counts as deleted. A body whose success flag is false
        // goes to the failure branch even with a 2xx status.
        if (rawResponse.isSuccessful && (responseBody == null || responseBody.success)) {
            // Find the previous back stack entry that is not a navigation graph
            val reversed = navController.currentBackStack.value.reversed()
            val entries = reversed.iterator()
            var previousEntry: NavBackStackEntry? = null
            // The top entry is the current screen, so it is skipped. Graph entries are then passed
            // over, leaving the screen that popBackStack lands on.
            if (entries.hasNext()) {
                entries.next()
            }
            val filtered = entries.asSequence()
            val candidates = filtered.iterator()
            while (true) {
                if (!candidates.hasNext()) {
                    break
                }
                val candidate = candidates.next()
                if (candidate.destination !is NavGraph) {
                    previousEntry = candidate
                    break
                }
            }
            if (previousEntry != null) {
                // This is written before popping, so that screen can read specimen_deleted_id from
                // its SavedStateHandle when it resumes.
                previousEntry.savedStateHandle.set("specimen_deleted_id", specimenId)
            }
            EventFlows._events.tryEmit(Unit)
            var deletedMessage = responseBody?.message
            if (deletedMessage == null) {
                deletedMessage = "标本已删除"
            }
            successMsg.value = deletedMessage
            navController.popBackStack()
        } else {
            val errorBody = response.errorBody()
            var message = errorBody?.string()
            if (message == null) {
                message = ""
            }
            var backendMsg = ""
            val bodyMsg = responseBody?.message
            if (bodyMsg != null) {
                backendMsg = bodyMsg
            } else {
                // optString gives an empty string when the key is absent. An empty or non-JSON
                // body makes JSONObject throw, which becomes null here.
                val parsed = runCatching { JSONObject(message).optString("message") }.getOrNull()
                if (parsed != null) {
                    backendMsg = parsed
                }
            }
            // Example: a 404 with no usable message shows the fixed failure text with (404)
            // appended.
            val text = if (backendMsg.isBlank()) "删除失败 (" + rawResponse.code + ')' else backendMsg
            successMsg.value = text
        }
    } catch (e: Exception) {
        successMsg.value = "网络错误：" + (e.message ?: "请稍后重试")
    }
}
