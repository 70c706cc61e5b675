/*
 * Keeps one capture draft in memory as a StateFlow and mirrors it to a single database row stored
 * as Gson JSON. The draft must be loaded first, by load or reloadAfterRestore; until then update
 * ignores edits and flush throws. Every database read and write runs under one Mutex, so
 * background saves and explicit flushes never interleave. Failed background work is reported
 * through errorFlow rather than thrown.
 */
package com.pelleto.app.data.local

import android.content.Context
import android.net.Uri

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.util.UUID

internal object LocalCaptureStore {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later saves still run.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val mutex = Mutex()
    internal val gson = Gson()

    val draftState = MutableStateFlow<CaptureDraft?>(null)
    val draftFlow = draftState.asStateFlow()
    val savingState = MutableStateFlow(false)
    val savingFlow = savingState.asStateFlow()
    val errorState = MutableStateFlow("")
    val errorFlow = errorState.asStateFlow()
    /**
     * Guarded by the object lock; set before the read finishes so concurrent callers launch only
     * one read.
     */
    private var loadStarted = false

    @Synchronized
    fun load(context: Context) {
        if (loadStarted) return
        loadStarted = true
        scope.launch {
            try {
                mutex.withLock {
                    // No stored row yields an empty CaptureDraft; a stored row's savedSpecimenId
                    // overrides any value inside its JSON.
                    draftState.value = AppDatabase.getDatabase(context).captureDraftDao().get()
                        ?.let { gson.fromJson(it.payload, CaptureDraft::class.java).copy(savedSpecimenId = it.savedSpecimenId) }
                        ?: CaptureDraft()
                }
            } catch (error: Exception) {
                errorState.value = "草稿读取失败，请重试：${error.message}"
                // Clears the flag, under the object lock, so a later load call can retry.
                synchronized(this@LocalCaptureStore) { loadStarted = false }
            }
        }
    }

    @Synchronized
    fun update(context: Context, value: CaptureDraft) {
        val current = draftState.value ?: return
        // Edits are dropped before loading, while saving, after the draft was saved as a specimen,
        // or when they belong to another generation.
        if (savingState.value || current.savedSpecimenId != null || current.generation != value.generation) return
        if (value == current) return
        draftState.value = value
        scope.launch {
            try {
                mutex.withLock {
                    // Persists whatever the state holds when the lock is acquired, so a burst of
                    // updates may write only the newest draft.
                    draftState.value?.let { persistDraft(context, it) }
                }
            } catch (error: Exception) {
                errorState.value = "草稿未能保存：${error.message}"
            }
        }
    }

    fun startNew(context: Context) {
        scope.launch {
            try {
                mutex.withLock {
                    // Writes the current in-memory draft, or nothing if none is loaded yet.
                    draftState.value?.let { persistDraft(context, it) }
                }
            } catch (error: Exception) {
                errorState.value = "新草稿未能保存：${error.message}"
            }
        }
    }

    /** 恢复数据后从数据库重新加载草稿。 */
    suspend fun reloadAfterRestore(context: Context) {
        mutex.withLock {
            // Fails with IllegalStateException while saving is in progress, leaving the current
            // draft untouched.
            check(!savingState.value) { "正在保存标本，稍后再恢复" }
            draftState.value = AppDatabase.getDatabase(context).captureDraftDao().get()
                ?.let { gson.fromJson(it.payload, CaptureDraft::class.java).copy(savedSpecimenId = it.savedSpecimenId) }
                ?: CaptureDraft()
            // Marks loading as done, so a later load call does not overwrite the restored draft.
            loadStarted = true
        }
    }

    /**
     * Skips the write only when a stored row of the same generation already has a savedSpecimenId.
     * For example, stored generation 3 marked saved plus a draft of generation 3 means no write,
     * while a draft of generation 4 is written.
     */
    internal fun persistDraft(context: Context, draft: CaptureDraft) {
        val dao = AppDatabase.getDatabase(context).captureDraftDao()
        val saved = dao.get()
        // 已保存成功且草稿未推进时不再写回，避免后续异常覆盖 saved 状态；真正新草稿照常保存
        if (saved == null ||
            gson.fromJson(saved.payload, CaptureDraft::class.java).generation != draft.generation ||
            saved.savedSpecimenId == null
        ) {
            dao.saveDraft(CaptureDraftEntity(draft.savedSpecimenId, "active", gson.toJson(draft)))
        }
    }

    suspend fun flush(context: Context, value: CaptureDraft) = withContext(Dispatchers.IO) {
        update(context, value)
        // Update has already applied the value; this write finishes before flush returns.
        mutex.withLock { persistDraft(context, checkNotNull(draftState.value) { "草稿尚未加载" }) }
    }
}

/**
 * Copies the picker content URI into app-private storage and returns a `file://` URI.
 *
 * Any failure deletes the partial copy and is rethrown, including an unreadable source
 * and an empty copy.
 */
suspend fun persistCapturePhoto(context: Context, uri: Uri): Uri = withContext(Dispatchers.IO) {
    val dir = File(context.filesDir, "draft_images")
    check(dir.isDirectory || dir.mkdirs())
    // A random name gives every copy its own file, so earlier copies are never overwritten.
    val outFile = File(dir, "${UUID.randomUUID()}.jpg")
    try {
        context.contentResolver.openInputStream(uri).use { input ->
            checkNotNull(input) { "无法读取选中的照片" }
            outFile.outputStream().use { output ->
                input.copyTo(output, DEFAULT_BUFFER_SIZE)
                // Syncs the bytes to storage before the URI is handed out.
                output.fd.sync()
            }
        }
        // Reject an empty copy.
        if (outFile.length() <= 0L) {
            // Throws IllegalArgumentException, which the catch below handles after deleting the
            // file.
            require(false) { "照片为空，请重新拍摄或选择" }
        }
        Uri.fromFile(outFile)
    } catch (e: Exception) {
        outFile.delete()
        throw e
    }
}
