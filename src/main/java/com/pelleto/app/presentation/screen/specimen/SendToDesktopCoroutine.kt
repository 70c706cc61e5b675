/*
 * Uploads the selected specimens to a paired desktop, one multipart request per specimen, in list
 * order. Each specimen is reloaded from the local repository. Its fields are packed as a JSON
 * metadata part, and its images are added as separate file parts. Every request goes through one
 * client built from the pairing's certificate hash. The reply, or any exception, is sorted into
 * success, conflict or failure. Progress and then a final summary are written to statusMsg, and
 * the ids that did not succeed are passed to updateSelection.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.runtime.MutableState
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.getById
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.specimen.Specimen
import okhttp3.MultipartBody

class SendToDesktopCoroutine(
    private val pairing: DesktopPairing,
    private val context: Context,
    private val specimens: MutableState<List<Specimen>>,
    private val selected: MutableState<Set<Int>>,
    private val statusMsg: MutableState<String>,
) {
    suspend fun run() {
        try {
            // Keeps the order of the specimens list, not the selection order. An entry whose
            // id is null is never in the Set<Int>, so it is not sent.
            val selectedSpecimens = specimens.value.filter { it.id in selected.value }
            val total = selectedSpecimens.size
            var uploadedCount = 0
            // Collects the ids of conflicting or failed specimens in the order they occur; a set,
            // so an id is kept once.
            val removeIds = LinkedHashSet<Int>()
            val failureDetails = mutableListOf<String>()
            var conflictCount = 0
            var failureCount = 0
            // Built once before the loop and reused for every upload, so an error here skips the
            // loop entirely and reaches the outer catch.
            val pinnedClient = pinnedClient(pairing.certificateSha256)

            selectedSpecimens.forEachIndexed { index, specimen ->
                val specimenCode = specimen.code.orEmpty()
                // The progress text is 1-based: the third of five specimens shows 3/5.
                statusMsg.value = "正在发送 ${index + 1}/$total: $specimenCode"
                try {
                    val localRepo = LocalRepository(context.applicationContext)
                    val specimenId = specimen.id ?: throw IllegalArgumentException("Required value was null.")
                    val s = withContext(Dispatchers.IO) {
                        localRepo.getById(specimenId)
                    } ?: throw IllegalStateException("标本已删除")
                    val uris = collectImageUris(s)
                    // An IllegalArgumentException's own message becomes the visible failure
                    // detail, so this limit text reaches the user.
                    if (uris.size > 12) throw IllegalArgumentException("照片超过桌面端每条最多 12 张的限制")
                    val gson = Gson()
                    val metadata =
                        mapOf(
                            "code" to specimenCode,
                            "chinese_name" to s.chineseName.orEmpty(),
                            "latin_name" to s.latinName.orEmpty(),
                            "genus" to s.genus.orEmpty(),
                            "family" to s.family.orEmpty(),
                            "collect_date" to s.collectDate.orEmpty(),
                            "collector_name" to s.collectorName.orEmpty(),
                            "collect_location" to s.collectLocation.orEmpty(),
                            "altitude" to (s.altitude ?: s.collectAltitude),
                            "latitude" to s.latitude,
                            "longitude" to s.longitude,
                            "location_evidence_json" to s.locationEvidenceJson,
                            "description" to s.description.orEmpty(),
                            "habitat" to s.habitat.orEmpty(),
                            "substrate" to s.substrate.orEmpty(),
                            "habit" to s.habit.orEmpty(),
                            "value" to s.value.orEmpty(),
                            "status" to "ENTERED",
                            "is_sequenced" to if ((s.sequenceCount ?: 0) > 0) 1 else 0,
                            "sequence_count" to (s.sequenceCount ?: 0),
                            "family_chinese_name" to s.familyChineseName.orEmpty(),
                            "family_latin_name" to s.familyLatinName.orEmpty(),
                            "order_chinese_name" to s.orderChineseName.orEmpty(),
                            "order_latin_name" to s.orderLatinName.orEmpty(),
                            "museum_number" to s.museumNumber.orEmpty(),
                            "storage_area" to s.storageArea.orEmpty(),
                            "identifier" to s.identifier.orEmpty(),
                            "identify_method" to s.identifyMethod.orEmpty(),
                            "notes" to s.notes.orEmpty(),
                        )
                    val bodyBuilder =
                        MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("metadata", gson.toJson(metadata))
                            .addFormDataPart("index", index.toString())
                            .addFormDataPart("total", total.toString())
                    uris.forEachIndexed { i, u ->
                        val info = detectImageFormat(context, u)
                        val requestBody = ImageUriRequestBody(context, u, info)
                        // The part index in image_$i is 0-based, but the file-name suffix is
                        // 1-based. Three images for code A give image_0 "A-1.jpg" up to image_2
                        // "A-3.jpg"; a single image is just "A.jpg". The extensions here are only
                        // examples and come from detectImageFormat.
                        val name =
                            if (uris.size == 1) {
                                "${specimenCode}.${info.extension}"
                            } else {
                                "$specimenCode-${i + 1}.${info.extension}"
                            }
                        bodyBuilder.addFormDataPart("image_$i", name, requestBody)
                    }
                    (withContext(Dispatchers.IO) {
                        sendSpecimenUpload(pinnedClient, pairing, bodyBuilder)
                    }).use { response ->
                        val bodyStr = response.body?.string().orEmpty()
                        val reply = parseTransferReply(response.code, bodyStr)
                        when (reply.status) {
                            ApiResultKind.SUCCESS -> uploadedCount++
                            ApiResultKind.CONFLICT -> {
                                conflictCount++
                                s.id?.let { removeIds.add(it) }
                                // At most three details are kept in total, shared by conflicts and
                                // failures, in order of occurrence.
                                if (failureDetails.size < 3) failureDetails.add("${s.code ?: "无编号"}：${reply.message}")
                            }
                            ApiResultKind.FAILED -> {
                                failureCount++
                                s.id?.let { removeIds.add(it) }
                                if (failureDetails.size < 3) failureDetails.add("${s.code ?: "无编号"}：${reply.message}")
                            }
                        }
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Any other exception, from the repository, image handling or the network,
                    // counts as a failure and never stops the loop.
                    failureCount++
                    specimen.id?.let { removeIds.add(it) }
                    if (failureDetails.size < 3) {
                        val detail = if (e is IllegalArgumentException) e.message.toString() else "传送中断，请检查图片和网络后重新扫码"
                        failureDetails.add("${specimen.code ?: "无编号"}：$detail")
                    }
                }
            }
            statusMsg.value =
                if (conflictCount == 0 && failureCount == 0) "已传送 $uploadedCount 条标本到电脑"
                else {
                    // With 2 uploaded and 1 conflict, the first form reads 2, 1 and 0. With none
                    // uploaded and 2 failures, the second form reports 2 not sent.
                    val summary = if (uploadedCount > 0) "已传送 $uploadedCount 条，冲突 $conflictCount 条，失败 $failureCount 条" else "未能传送 ${conflictCount + failureCount} 条标本（冲突 $conflictCount 条，失败 $failureCount 条）"
                    buildString {
                        append(summary)
                        if (failureDetails.isNotEmpty()) append("\n${failureDetails.joinToString("\n")}")
                        // Counts the problems that have no detail line. For example, 2 conflicts
                        // and 4 failures with 3 details shown gives 3 more.
                        val remaining = conflictCount + failureCount - failureDetails.size
                        if (remaining > 0) append("\n另有 $remaining 条未显示")
                    }
                }
            // This is reached only after the summary has been set. An exception in the loop's
            // setup skips it.
            updateSelection(selected, removeIds)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Falls back to the exception's class name when it has no message.
            statusMsg.value = "发送失败：${e.message ?: e.javaClass.simpleName}"
        }
    }
}
