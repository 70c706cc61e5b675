package com.pelleto.app.data.local

import android.content.Context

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

internal object LocalCaptureStore {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    private val gson = Gson()

    private val _draft = MutableStateFlow<CaptureDraft?>(null)
    val draftFlow = _draft.asStateFlow()
    private val _saving = MutableStateFlow(false)
    val savingFlow = _saving.asStateFlow()
    private val _error = MutableStateFlow("")
    val errorFlow = _error.asStateFlow()
    private var loadStarted = false

    @Synchronized
    fun load(context: Context) {
        // Loads only once. The flag is read and set under the object lock.
        if (loadStarted) return
        loadStarted = true
        scope.launch {
            try {
                mutex.withLock {
                    _draft.value = AppDatabase.getInstance(context).captureDraftDao().get()
                        ?.let { gson.fromJson(it.payload, CaptureDraft::class.java).copy(savedSpecimenId = it.savedSpecimenId) }
                        ?: CaptureDraft()
                }
            } catch (error: Exception) {
                _error.value = "草稿读取失败，请重试：${error.message}"
                // Clears the flag so a later load call can retry.
                loadStarted = false
            }
        }
    }

    @Synchronized
    fun update(context: Context, value: CaptureDraft) {
        // Edits made before loading finishes are ignored.
        val current = _draft.value ?: return
        // Edits are dropped while a specimen is being saved, once this draft has a saved specimen,
        // or when they come from an older draft generation.
        if (_saving.value || current.savedSpecimenId != null || current.generation != value.generation) return
        if (value == current) return
        _draft.value = value
        scope.launch {
            try {
                mutex.withLock {
                    // Writes whatever draft is newest when the lock is taken, so queued writes
                    // that run late still store the latest state.
                    _draft.value?.let { persistDraft(context, it) }
                }
            } catch (error: Exception) {
                _error.value = "草稿未能保存：${error.message}"
            }
        }
    }

    fun startNew(context: Context) {
        scope.launch {
            try {
                mutex.withLock {
                    _draft.value?.let { persistDraft(context, it) }
                }
            } catch (error: Exception) {
                _error.value = "新草稿未能保存：${error.message}"
            }
        }
    }

    /** 恢复数据后从数据库重新加载草稿。 */
    suspend fun reloadAfterRestore(context: Context) {
        mutex.withLock {
            check(!_saving.value) { "正在保存标本，稍后再恢复" }
            _draft.value = AppDatabase.getInstance(context).captureDraftDao().get()
                ?.let { gson.fromJson(it.payload, CaptureDraft::class.java).copy(savedSpecimenId = it.savedSpecimenId) }
                ?: CaptureDraft()
            // Marks the store as loaded so a later load cannot replace the restored draft.
            loadStarted = true
        }
    }

    private fun persistDraft(context: Context, draft: CaptureDraft) {
        val dao = AppDatabase.getInstance(context).captureDraftDao()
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
        // Waits for the write while holding the lock. Throws if no draft was ever loaded.
        mutex.withLock { persistDraft(context, checkNotNull(_draft.value) { "草稿尚未加载" }) }
    }
}
