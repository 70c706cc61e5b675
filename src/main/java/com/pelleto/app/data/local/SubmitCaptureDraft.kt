/*
 * Saves a capture draft as a new local specimen record at most once per draft generation, all
 * while holding the shared store mutex. It first persists the draft, then in one database
 * transaction checks photo files and inserts the specimen. Within that transaction it may queue an
 * address-resolution task and records the new id on the draft row. Afterwards it publishes the
 * saved draft state, emits a change event and schedules address backfill. Failures become a
 * user-facing error message, and the saving flag is always cleared.
 */
package com.pelleto.app.data.local

import android.content.Context
import android.net.Uri
import androidx.room.withTransaction
import com.pelleto.app.data.location.AddressBackfillScheduler
import com.pelleto.app.data.remote.AuthManager
import com.google.gson.JsonParser
import app.flow.EventFlows
import java.io.File
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.withLock
import app.specimen.Specimen
import app.specimen.SpecimenImage
import app.specimen.SpecimenRequest
import app.specimen.SpecimenUpdateRequest
import app.specimen.merge

suspend fun submitCaptureDraft(context: Context, draft: CaptureDraft, request: SpecimenRequest) {
    // Set once the draft may have been written, so the error message can tell the user whether the
    // draft was kept.
    var mayHaveWritten = false
    try {
        LocalCaptureStore.mutex.withLock {
            val db = AppDatabase.getDatabase(context)
            val saved = db.captureDraftDao().get()
            val savedDraft = saved?.payload?.let { LocalCaptureStore.gson.fromJson(it, CaptureDraft::class.java) }
            val existing = saved?.savedSpecimenId
            // A stored draft with the same generation that already has a specimen id means this
            // save already happened, so only the in-memory state is restored and no second
            // specimen is inserted.
            if (savedDraft != null && savedDraft.generation == draft.generation && existing != null) {
                LocalCaptureStore.draftState.value = savedDraft.copy(savedSpecimenId = existing)
                return@withLock
            }
            LocalCaptureStore.persistDraft(context, draft)
            mayHaveWritten = true
            val specimenId = db.withTransaction {
                val currentSaved = db.captureDraftDao().get()
                // Re-checked inside the transaction so a row saved since the earlier read returns
                // its id instead of inserting a duplicate.
                if (currentSaved?.savedSpecimenId != null) return@withTransaction currentSaved.savedSpecimenId
                val localPhotos = draft.photos.map { uriText ->
                    val uri = Uri.parse(uriText)
                    val file = uri.path?.let(::File)?.canonicalFile
                    val base = File(context.filesDir, "draft_images").canonicalPath + File.separator
                    // Each photo must be a file URI whose canonical path lies under
                    // filesDir/draft_images and names a non-empty regular file. A failed require
                    // aborts the transaction and is reported through the generic catch.
                    require(uri.scheme == "file" && file != null && file.path.startsWith(base) && file.isFile && file.length() > 0L) {
                        "照片不可读取，请重新选择后保存"
                    }
                    uriText
                }
                val pending = Specimen(
                    code = request.code,
                    chineseName = request.chineseName,
                    latinName = request.latinName,
                    collectLocation = request.collectLocation,
                    collectDate = request.collectDate,
                    familyChineseName = request.familyChineseName,
                    habitat = request.habitat, substrate = request.substrate,
                    habit = request.habit, value = request.value,
                    notes = request.notes, description = request.description,
                    collectorName = request.collectorName,
                    family = request.familyChineseName, familyLatinName = request.familyLatinName,
                    orderChineseName = request.orderChineseName,
                    orderLatinName = request.orderLatinName, isPublic = request.isPublic,
                    isIdentified = request.isIdentified,
                    province = request.province, latitude = request.latitude,
                    longitude = request.longitude, altitude = request.altitude,
                    locationEvidenceJson = request.locationEvidenceJson
                )
                SpecimenUpdateRequest(
                    collectDate = request.collectDate,
                    longitude = request.longitude, latitude = request.latitude
                ).merge(pending)
                // Images are stored as the local file URI strings, and the returned row id is
                // narrowed to Int for the draft and task rows.
                val newId = CaptureInserter(context, db)
                    .insert(pending.copy(images = localPhotos.map { SpecimenImage(imageUrl = it) }))
                    .toInt()
                val lat = request.latitude
                val lng = request.longitude
                // A task is considered only for finite, in-range coordinates, and (0.0, 0.0) is
                // excluded.
                if (lat != null && lng != null &&
                    !lat.isInfinite() && !lat.isNaN() && !lng.isInfinite() && !lng.isNaN() &&
                    lat in -90.0..90.0 && lng in -180.0..180.0 && (lat != 0.0 || lng != 0.0)
                ) {
                    // A missing or malformed location JSON yields null, which makes
                    // addressTaskNeeded false.
                    val location = runCatching { draft.values["location"]?.let { JsonParser.parseString(it).asJsonObject } }.getOrNull()
                    // Queue address resolution when the location has no resolved address yet.
                    val addressTaskNeeded = location?.run {
                        val source = runCatching { get("addressSource")?.takeUnless { it.isJsonNull }?.asString }.getOrNull()
                        // A non-blank addressSource means an address is already resolved.
                        if (!source.isNullOrBlank()) return@run false
                        val addressPending = runCatching { get("addressPending")?.asBoolean }.getOrNull()
                        // Without an explicit addressPending flag, a task is queued when
                        // collectLocation is blank, a fixed label, or just the formatted
                        // coordinates; for example lat -12.5, lng 130.25 gives "12.5000°S,
                        // 130.2500°E".
                        addressPending == true ||
                            (addressPending == null && source == null && (request.collectLocation.isNullOrBlank() || request.collectLocation == "未知位置" || request.collectLocation == "${"%.4f".format(Locale.US, abs(lat))}°${if (lat < 0) "S" else "N"}, ${"%.4f".format(Locale.US, abs(lng))}°${if (lng < 0) "W" else "E"}"))
                    } == true
                    if (addressTaskNeeded) {
                        val now = System.currentTimeMillis()
                        db.addressResolutionTaskDao().save(AddressResolutionTask(
                            specimenId = newId, latitude = lat, longitude = lng,
                            originalAddress = request.collectLocation,
                            createdAt = now,
                            attemptCount = runCatching { location?.get("addressAttemptCount")?.asLong }.getOrNull()?.coerceIn(0, 30)?.toInt() ?: 0,
                            nextAttemptAt = runCatching { location?.get("addressNextAttemptAt")?.asLong }.getOrNull()?.coerceIn(0L, now + 86_400_000L) ?: 0L,
                        ))
                    }
                }
                // Storing the draft with the new id is what the generation and savedSpecimenId
                // checks above rely on to detect a completed save.
                db.captureDraftDao().saveDraft(CaptureDraftEntity(newId, "active", LocalCaptureStore.gson.toJson(draft)))
                newId
            }
            // Updated only after the transaction commits, so the UI never sees an id that was
            // rolled back.
            LocalCaptureStore.draftState.value = draft.copy(savedSpecimenId = specimenId)
            AuthManager.syncSequenceFromCode(request.code)
        }
        // Runs outside the lock, and also after the early already-saved return.
        EventFlows._events.tryEmit(Unit)
        AddressBackfillScheduler.enqueue(context)
    } catch (error: CancellationException) {
        // Cancellation is rethrown so coroutine cancellation is not turned into a save error.
        throw error
    } catch (error: Exception) {
        LocalCaptureStore.errorState.value = when {
            error is DuplicateSpecimenCodeException -> "编号已存在，请修改编号后重试"
            mayHaveWritten -> "保存失败，草稿已保留：${error.message}"
            else -> "保存失败，本次更改尚未写入，请保留页面重试：${error.message}"
        }
    } finally {
        // Cleared on every path, including success, early return and failure.
        LocalCaptureStore.savingState.value = false
    }
}
