/*
 * Keeps Compose state for a paged list of the user's specimens, built from a server page followed
 * by pending records stored on the device, plus counts taken from the local database.
 * loadSpecimens fetches the server page first, then appends the pending rows as Specimen objects
 * with negative ids, and finally refreshes the stats; init runs both loads once. recoverPending
 * takes one of those negative-id rows, restores it into the local specimen store and reloads from
 * page 1. Without a context, the local rows and stats are skipped and recovery fails with a
 * message.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import android.text.format.DateFormat
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelleto.app.data.local.AppDatabase
import com.pelleto.app.data.local.DuplicateSpecimenCodeException
import com.pelleto.app.data.local.recoverPendingSpecimen
import com.pelleto.app.data.remote.ApiClient
import com.pelleto.app.security.DataEncryption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.specimen.Specimen
import timber.log.Timber

/**
 * context is optional; when it is null the list shows only server data.
 */
class MySpecimensViewModel(val context: Context? = null) : ViewModel() {
    val specimens = mutableStateOf<List<Specimen>>(emptyList())
    val isLoading = mutableStateOf(true)
    val errorMessage = mutableStateOf("")
    /**
     * Set at the start of every loadSpecimens call, before the request runs, so it holds the
     * requested page even when that request fails.
     */
    val pageNumber = mutableIntStateOf(1)
    val totalPages = mutableIntStateOf(1)
    val totalCount = mutableIntStateOf(0)
    val message = mutableStateOf("")
    val searchInput = mutableStateOf("")
    /**
     * The value actually read by both the server request and the local filter; a blank value means
     * no filtering.
     */
    val searchQuery = mutableStateOf("")
    val filterMode = mutableIntStateOf(0)
    val selectedSpecimen = mutableStateOf<Specimen?>(null)

    // 统计
    val todayCount = mutableIntStateOf(0)
    val localCount = mutableIntStateOf(0)
    val unsyncedCount = mutableIntStateOf(0)
    val isBusy = mutableStateOf(false)
    /**
     * Holds the negative ids whose recovery is in progress, so a second call for the same row is
     * ignored until the first one finishes.
     */
    private val recoveringIds = mutableSetOf<Int>()

    init {
        loadSpecimens()
        loadStats()
    }

    fun loadSpecimens(page: Int = 1) {
        Timber.tag("MySpecimensVM").d("loadSpecimens(%d) called", page)
        // Clears any earlier error before launching, so a stale error is not shown next to fresh
        // results.
        isLoading.value = true; errorMessage.value = ""; pageNumber.intValue = page
        viewModelScope.launch {
            try {
                // Order matters: the server call replaces the list, and the local rows are
                // appended after it; reversing the two would drop the local rows.
                loadFromServer(page)
                loadLocalPending()
            } catch (e: Exception) {
                errorMessage.value = "加载失败: ${e.message ?: "未知错误"}"
                Timber.tag("MySpecimensVM").e(e, "loadSpecimens exception")
            } finally {
                isLoading.value = false
                // Launches its own coroutine, so the stats refresh does not delay the end of this
                // load.
                loadStats()
                Timber.tag("MySpecimensVM").d("loadSpecimens done, specimens.size=%d", specimens.value.size)
            }
        }
    }

    /** 从服务器加载标本 */
    private suspend fun loadFromServer(page: Int) {
        try {
            Timber.tag("MySpecimensVM").d("requesting page=%d", page)
            // Requests 20 items per page; a blank search is sent as null.
            val r = ApiClient.ApiService.getMySpecimensOnly(page, 20, searchQuery.value.ifBlank { null }, null)
            Timber.tag("MySpecimensVM").d("response code=%d, successful=%s", r.code(), r.isSuccessful)
            if (r.isSuccessful) {
                val data = r.body()?.data
                val list = data?.items ?: emptyList()
                // pages is used first, then pagination.pages. If neither is present,
                // the page count is 1 so paging still has a valid upper bound.
                totalPages.intValue = data?.pages ?: data?.pagination?.pages ?: 1
                // Falls back in the same way; with neither value present the total is 0.
                totalCount.intValue = data?.total ?: data?.pagination?.total ?: 0
                Timber.tag("MySpecimensVM").d("got %d items from server", list.size)
                // Only a successful response replaces the list; an HTTP error or exception keeps
                // the previous page.
                specimens.value = list
            } else {
                errorMessage.value = "加载失败 (HTTP ${r.code()})"
            }
        } catch (e: Exception) {
            Timber.tag("MySpecimensVM").e(e, "loadFromServer exception")
            errorMessage.value = "加载失败: ${e.message ?: "未知错误"}"
        }
    }

    /** 同时从本地加载未上传的待传标本 */
    private suspend fun loadLocalPending() {
        // Without a context, no local rows are added.
        val ctx = context ?: return
        try {
            val pending = withContext(Dispatchers.IO) {
                PendingSpecimenLoader(ctx).load()
            }
            if (pending.isEmpty()) {
                Timber.tag("MySpecimensVM").d("no local pending specimens")
                return
            }
            Timber.tag("MySpecimensVM").d("found %d local pending specimens", pending.size)

            // 按搜索词过滤
            val filtered = pending.filter { s ->
                searchQuery.value.isBlank() ||
                listOf(s.specimenCode, s.chineseName, s.latinName).any {
                    it != null && it.contains(searchQuery.value, ignoreCase = true)
                }
            }

            // 转换并追加到列表
            val localSpecimens = filtered.map { s ->
                val decryptedCollector = decryptCollector(s.collectorNameEncrypted)
                Specimen(
                    // 负数 ID 标记为本地
                    id = -s.id.toInt(),
                    code = s.specimenCode,
                    chineseName = s.chineseName,
                    latinName = s.latinName,
                    collectLocation = s.locationName,
                    collectDate = s.collectDate,
                    habitat = s.habitat,
                    substrate = s.substrate,
                    habit = s.habit,
                    value = s.value,
                    description = s.description,
                    familyChineseName = s.familyChinese,
                    familyLatinName = s.familyLatin,
                    orderChineseName = s.orderChinese,
                    orderLatinName = s.orderLatin,
                    isIdentified = s.isIdentified,
                    isPublic = s.isPublic,
                    forSale = s.forSale,
                    collectorName = decryptedCollector,
                    createdAt = DateFormat.format("yyyy-MM-dd HH:mm:ss", Date(s.createdAt)).toString(),
                    images = emptyList(),
                    province = s.province
                )
            }

            // Local pending rows go after the server page on every page load, not only page 1.
            // totalCount grows by the same number, so it counts both sources. A failed server
            // request keeps the previous list, so the local rows it already holds are replaced.
            val earlierLocal = specimens.value.count { (it.id ?: 0) < 0 }
            // After a successful server load the list holds no negative ids, so earlierLocal is 0.
            // For example, a server total of 40 plus 3 local rows gives 43.
            specimens.value = specimens.value.filter { (it.id ?: 0) >= 0 } + localSpecimens
            totalCount.intValue += localSpecimens.size - earlierLocal
            Timber.tag("MySpecimensVM").d("merged list: %d local + %d server = %d total",
                localSpecimens.size, specimens.value.size - localSpecimens.size, specimens.value.size)
        } catch (e: Exception) {
            Timber.tag("MySpecimensVM").e(e, "loadLocalPending exception")
        }
    }

    /** 解密采集人字段 */
    private fun decryptCollector(encrypted: String?): String {
        if (encrypted == null) return ""
        if (encrypted.startsWith("__pelleto_v2_plaintext__:")) {
            return encrypted.removePrefix("__pelleto_v2_plaintext__:")
        }
        return try {
            DataEncryption.decryptString(encrypted) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun loadStats() {
        val ctx = context ?: return
        viewModelScope.launch {
            try {
                // Today's date is formatted as yyyy-MM-dd in the device's default locale and used
                // as the countByCollectDate argument.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val todayStr = sdf.format(Date())
                // Each query runs on the IO dispatcher in turn, and each count is assigned back on
                // the coroutine's own dispatcher.
                val db = withContext(Dispatchers.IO) { AppDatabase.getDatabase(ctx) }
                todayCount.intValue = withContext(Dispatchers.IO) { db.specimenDao().countByCollectDate(todayStr) }
                localCount.intValue = withContext(Dispatchers.IO) { db.specimenDao().countAll() }
                // The number of orphan pending images is what is shown as the unsynced count.
                unsyncedCount.intValue = withContext(Dispatchers.IO) { db.pendingImageDao().getOrphanImages().size }
            } catch (e: Exception) {
                Timber.tag("MySpecimensVM").e(e, "loadStats exception")
            }
        }
    }

    fun recoverPending(specimen: Specimen, onRecovered: (Int) -> Unit) {
        // A specimen with no id cannot be recovered.
        val localId = specimen.id ?: return
        // 只有本地暂存记录（负数 ID）可以恢复
        if (localId >= 0) return
        // add returns false when this id is already being recovered, so repeated taps do nothing.
        if (!recoveringIds.add(localId)) return
        viewModelScope.launch {
            try {
                // requireNotNull throws when there is no context, and the general catch below
                // reports it as a failed recovery.
                val newId = recoverPendingSpecimen(-localId.toLong(), requireNotNull(context))
                showMessage("已恢复到本机标本库")
                // loadSpecimens only launches its work, so onRecovered runs before the reloaded
                // list arrives.
                loadSpecimens(1)
                onRecovered(newId)
            } catch (e: DuplicateSpecimenCodeException) {
                // The pending row is left in place when its code clashes with an existing
                // specimen.
                showMessage("存在同编号标本，原暂存记录已保留；请先核对冲突记录")
            } catch (e: Exception) {
                showMessage("恢复失败，原暂存记录已保留：${e.message}")
            } finally {
                // Frees the id even after a failure, so the user can try again.
                recoveringIds.remove(localId)
            }
        }
    }

    /**
     * Each call replaces the previous message; nothing here clears it.
     */
    fun showMessage(msg: String) { message.value = msg }
}
