/*
 * Deletes a specimen for MySpecimensViewModel, choosing the path by the sign of the id. A negative
 * id is a local draft and is removed only from device storage; any other id is sent to the server.
 * Every outcome ends in a showMessage call, and each successful delete then reloads page 1 through
 * loadSpecimens.
 */
package com.pelleto.app.presentation.screen.specimen

import com.pelleto.app.data.local.deletePendingSpecimen
import com.pelleto.app.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLog
import org.json.JSONObject

suspend fun MySpecimensViewModel.performDeleteSpecimen(id: Int) {
        try {
            // Example: id -7 deletes local pending record 7. Id 0 is not negative, so it goes to
            // the server.
            if (id < 0) {
                // If context is null, requireNotNull throws, and the outer catch turns that into a
                // failure message.
                val context = requireNotNull(context)
                withContext(Dispatchers.IO) {
                    // 负数ID = 本地离线草稿，仅从本地删除（不上传）
                    deletePendingSpecimen(context, -id.toLong())
                }
                showMessage("暂存记录已删除")
                loadSpecimens(1)
                return
            }
            val result = ApiClient.ApiService.deleteSpecimen(id)
            val response = result.raw()
            val body = result.body()
            AppLog.logger.tag("MySpecimensVM")
                .debug("delete response: code=%d, success=%s", response.code, body?.success)
            // A success HTTP code with no parsed body still counts as deleted. A body whose
            // success is false counts as a failure, even on a 2xx code.
            if (response.isSuccessful && (body == null || body.success)) {
                showMessage(body?.message ?: "删除成功")
                AppLog.logger.tag("MySpecimensVM").debug("delete succeeded; refreshing")
                // 立即从列表中移除该标本
                specimens.value = specimens.value.filter { it.id != id }
                totalCount.intValue = (totalCount.intValue - 1).coerceAtLeast(0)
                // 刷新列表
                loadSpecimens(1)
            } else {
                val errorText = result.errorBody()?.string().orEmpty()
                // The message is chosen in order: body.message first, then the message field
                // parsed from the error-body JSON. If the error text does not parse, the result is
                // empty, and a blank result falls back to a text carrying the HTTP code.
                val serverMessage =
                    body?.message
                        ?: runCatching { JSONObject(errorText).optString("message") }.getOrNull()
                        .orEmpty()
                AppLog.logger.tag("MySpecimensVM")
                    .error("delete failed: code=%d, errorLength=%d", response.code, errorText.length)
                showMessage(
                    serverMessage.ifBlank {
                        "删除失败 (" + response.code + ")"
                    }
                )
            }
        } catch (exception: Exception) {
            AppLog.logger.tag("MySpecimensVM")
                .error(exception, "delete specimen exception id=%d", id)
            showMessage("删除失败: " + (exception.message ?: "请稍后重试"))
        }
}
