/*
 * Serves specimen API calls from the on-device LocalRepository instead of a network, wrapping each
 * outcome in HttpResponseResult so callers can handle it like an HTTP reply. ApiClient's
 * getSpecimen and deleteSpecimen forward to the nested ApiService object. Each ApiService method
 * switches to Dispatchers.IO, opens a fresh repository and maps its result into a response model.
 * Only a missing specimen yields a non-success result, built as a synthetic 404.
 */
package com.pelleto.app.data.remote

import android.net.Uri
import app.http.HttpResponseResult
import app.http.SizedResponseBody
import app.specimen.Pagination
import app.specimen.SimpleResponse
import app.specimen.SpecimenDetailResponse
import app.specimen.SpecimenListData
import app.specimen.SpecimenListResponse
import com.pelleto.app.App
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.getById
import com.pelleto.app.data.local.getPage
import com.pelleto.app.data.local.localDelete
import com.pelleto.app.data.local.removeImage
import com.google.gson.Gson
import java.io.File
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * API client whose calls are served from local storage.
 */
object ApiClient {
    private val gson: Gson = Gson()

    private fun createRepository(): LocalRepository {
        // A new repository instance is built on each call from the application-wide context in
        // App.instance.
        return LocalRepository(App.instance.applicationContext, null)
    }

    /** The service object; callers also reach it as [ApiService]. */
    val apiService: ApiService get() = ApiService

    suspend fun getSpecimen(id: Int): HttpResponseResult<SpecimenDetailResponse> = ApiService.getSpecimen(id)

    suspend fun deleteSpecimen(id: Int): HttpResponseResult<SimpleResponse> = ApiService.deleteSpecimen(id)

    /**
     * Local data service.
     */
    object ApiService {

        //
        // LOCAL IMPLEMENTATION (NO NETWORK)
        //

        suspend fun getSpecimen(id: Int): HttpResponseResult<SpecimenDetailResponse> = withContext(Dispatchers.IO) {
            val localDb = createRepository()
            localDb.getById(id)
                ?.let { specimen ->
                    HttpResponseResult.success(
                        SpecimenDetailResponse(true, specimen, null, "internal")
                    )
                }
                ?: run {
                    // Build a 404 error result for a missing specimen.
                    val body = "Not found".toResponseBody()
                    Objects.requireNonNull(body, "body == null")
                    // OkHttp's Response.Builder requires a request, protocol, code and message, so
                    // a placeholder localhost request is attached. The body is built from only the
                    // content type and length of the "Not found" text.
                    val rawResponse = Response.Builder()
                        .body(SizedResponseBody(body.contentType(), body.contentLength()))
                        .code(404)
                        .message("Response.error()")
                        .protocol(Protocol.HTTP_1_1)
                        .request(Request.Builder().url("http://localhost/").build())
                        .build()
                    Objects.requireNonNull(rawResponse, "rawResponse == null")
                    // A 404 lies outside 200..299, so this check always passes for the response
                    // built above.
                    require(!rawResponse.isSuccessful) { "rawResponse should not be successful response" }
                    HttpResponseResult<SpecimenDetailResponse>(rawResponse, null, body)
                }
        }

        suspend fun getMySpecimensOnly(
            page: Int, pageSize: Int, keyword: String?, isIdentified: String?
        ): HttpResponseResult<SpecimenListResponse> = withContext(Dispatchers.IO) {
            val localDb = createRepository()
            // The repository result supplies records, total and totalPages. The pagination echoes
            // the requested page and pageSize unchanged, and the total and page count appear both
            // there and on the list data.
            val result = localDb.getPage(page, pageSize, keyword, isIdentified)
            HttpResponseResult.success(
                SpecimenListResponse(
                    success = true,
                    data = SpecimenListData(
                        items = result.records,
                        pagination = Pagination(page, pageSize, result.total, result.totalPages),
                        total = result.total,
                        pages = result.totalPages
                    )
                )
            )
        }

        suspend fun deleteSpecimen(id: Int): HttpResponseResult<SimpleResponse> = withContext(Dispatchers.IO) {
            val localDb = createRepository()
            // The value returned by localDelete is not used; the caller always receives success.
            localDb.localDelete(id)
            HttpResponseResult.success(SimpleResponse(success = true))
        }

        suspend fun deleteSpecimenImage(specimenId: Int, imageUrl: String): HttpResponseResult<SimpleResponse> = withContext(Dispatchers.IO) {
            val localDb = createRepository()
            val removed = localDb.removeImage(specimenId, imageUrl)
            // The image file is touched only if this specimen's reference was actually removed and
            // no record still references the same URL, so shared images are kept.
            if (removed && !localDb.isImageReferenced(imageUrl)) {
                val uri = Uri.parse(imageUrl)
                if (uri.scheme == "file") {
                    val filePath = uri.path
                    // Canonicalizing resolves '..' segments and symlinks before the prefix check,
                    // so a path such as specimen_images/../other cannot pass as inside an allowed
                    // directory.
                    val targetFile = if (filePath != null) File(filePath).canonicalFile else null
                    // Only files inside the app's own image directories may be deleted.
                    val allowedDirs = listOf("specimen_images", "draft_images")
                        .map { dirName -> File(App.instance.applicationContext.filesDir, dirName).canonicalFile }

                    // Appending the separator rejects siblings such as specimen_images_old as well
                    // as the directory itself. isFile skips missing paths and directories.
                    if (targetFile != null && allowedDirs.any { dir -> targetFile.path.startsWith(dir.path + File.separator) } && targetFile.isFile) {
                        targetFile.delete()
                    }
                }
            }
            // Success is reported even when no reference was removed, or the file was kept or
            // could not be deleted.
            HttpResponseResult.success(SimpleResponse(success = true))
        }
    }
}
