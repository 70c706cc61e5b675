/*
 * Backs up and restores the app's local database tables and a fixed set of preferences as an
 * encrypted, password-protected archive. The archive stores photo references only, never the photo
 * files. For an export, call export to build the archive in a private work directory, then
 * saveExport to copy it to a user-chosen Uri, check it, and delete the directory. For a restore,
 * prepare copies and validates a chosen archive, preview reports what a merge would change, and
 * restore inserts the rows that are not duplicates in a single transaction. Each work directory
 * lives under the cache, and deleteDirectory removes it.
 */
package com.pelleto.app.data.backup

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.DocumentsContract
import androidx.room.withTransaction
import com.pelleto.app.data.local.AppDatabase
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.security.DataEncryption
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.io.InputStream
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DataBackupRepository(private val context: Context) {
    /**
     * serializeNulls keeps NULL columns as JSON nulls, so every column key survives the round trip
     * and takes part in the content comparison that buildPlan uses for rows without a code.
     */
    private val gson = GsonBuilder().serializeNulls().create()
    private val injectedDatabase: AppDatabase? = null
    /**
     * Resolves to the injected instance when one is set, and to the shared AppDatabase otherwise.
     */
    private val database: AppDatabase get() = injectedDatabase ?: AppDatabase.getDatabase(context)
    /**
     * This order sets the export order, and parseTables requires a backup to contain exactly these
     * five tables.
     */
    private val tableNames = listOf("specimens", "pending_specimens", "pending_images", "capture_drafts", "address_resolution_tasks")
    /**
     * Export writes these pending_specimens columns in plaintext, and restore encrypts them again.
     */
    private val encryptedFields = listOf("collectorNameEncrypted", "latitudeEncrypted", "longitudeEncrypted")
    /**
     * Only these preference keys are exported, and prepare rejects a backup whose settings hold
     * any other key.
     */
    private val settingKeys = listOf("code_prefix", "collector_name", "last_used_code", "last_used_date", "next_sequence_number")

    data class Summary(val specimens: Int, val pending: Int, val hasDraft: Boolean)
    data class Prepared(val directory: File, val root: JsonObject, val summary: Summary)
    /**
     * skippedCount counts backup specimens matched to local ones. hasLocalDraft means a local
     * draft is kept while the backup also had one. emptyLocal means there are no local specimens
     * and no kept draft.
     */
    data class Preview(val addedCount: Int, val skippedCount: Int, val pendingRecordCount: Int, val restoresDraft: Boolean, val hasLocalDraft: Boolean, val emptyLocal: Boolean)
    data class Export(val file: File, val summary: Summary, val directory: File)
    data class Restored(val imported: Int, val conflictSkipped: Int, val pendingRestored: Int, val draftRestored: Boolean, val settingsSaved: Boolean)

    private data class Plan(val specimens: List<JsonObject>, val pending: List<JsonObject>, val draft: JsonObject?, val preview: Preview)

    /**
     * Each call makes a fresh UUID subdirectory. The check fails if mkdirs does not create it.
     */
    fun createWorkDir(): File = File(getWorkDir(), UUID.randomUUID().toString()).apply { check(mkdirs()) }

    fun deleteDirectory(directory: File) {
        // Only direct children of the work directory may be deleted, so an arbitrary path passed
        // in is refused before any file is removed.
        require(directory.canonicalFile.parentFile == getWorkDir().canonicalFile) { "非法备份工作目录" }
        directory.deleteRecursively()
    }

    suspend fun export(password: CharArray) = withContext(Dispatchers.IO) {
        val directory = createWorkDir()
        try {
            // When the shared database is in use, the backup must not run during a specimen save,
            // and the current draft is flushed first so that the tables hold it.
            if (injectedDatabase == null) {
                check(!LocalCaptureStore.savingFlow.value) { "正在保存标本，请稍后再备份" }
                LocalCaptureStore.draftFlow.value?.let { LocalCaptureStore.flush(context, it) }
            }
            // The tables are read inside a transaction so that all of them come from one
            // consistent state.
            val tables = database.withTransaction { readAllTables() }.apply {
                this["pending_specimens"]!!.forEach { record ->
                    encryptedFields.forEach { field ->
                        record.getStringOrNull(field)?.let { value ->
                            val plaintext = value.takeIf { v -> v.startsWith("__pelleto_v2_plaintext__:") }?.removePrefix("__pelleto_v2_plaintext__:")
                            // Values carrying the plaintext marker are stored unencrypted and only
                            // lose the prefix. Every other value is decrypted.
                            record.addProperty(field, plaintext ?: DataEncryption.decryptString(value))
                        }
                    }
                }
                // Only the unsaved active draft is kept in the backup
                this["capture_drafts"]!!.removeAll { it.getStringOrNull("id") != "active" || it["savedSpecimenId"]?.isJsonNull == false }
                // The identity transform leaves photo references unchanged, but it re-serialises
                // the payload with cameraUri cleared.
                this["capture_drafts"]!!.forEach { applyFieldTransform("capture_drafts", it, ValueIdentity) }
            }
            val root = JsonObject().apply {
                addProperty("format", "PelleToStandaloneBackup"); addProperty("version", 1)
                addProperty("photo_policy", "references_only")
                // The current schema version is recorded so that prepare can reject backups from a
                // newer schema.
                addProperty("database_schema", database.openHelper.readableDatabase.version)
                addProperty("created_at", System.currentTimeMillis()); addProperty("source_version", "1.3.4")
                add("tables", JsonObject().apply { tables.forEach { (name, rows) -> add(name, gson.toJsonTree(rows)) } })
                add("settings", loadSettings())
            }
            val backup = File(directory, "pelleto.ftbackup")
            // BackupArchive seals the JSON manifest with the password. The file stays in the work
            // directory until saveExport deletes it.
            BackupArchive.writeBackup(backup, password, gson.toJson(root).toByteArray())
            // If any step fails, the work directory is removed before the error is rethrown, so no
            // partial archive is left behind.
            Export(backup, summarize(tables), directory)
        } catch (throwable: Throwable) { deleteDirectory(directory); throw throwable }
    }

    suspend fun saveExport(export: Export, uri: Uri) {
        withContext(Dispatchers.IO) {
        try {
            // The hash is computed while copying, so the bytes written can be compared later with
            // what the destination gives back.
            val digest = MessageDigest.getInstance("SHA-256")
            context.contentResolver.openOutputStream(uri, "w")?.use { output ->
                export.file.inputStream().use { input ->
                    val buffer = ByteArray(65536)
                    while (true) { val read = input.read(buffer); if (read < 0) break; output.write(buffer, 0, read); digest.update(buffer, 0, read) }
                }
                output.flush()
            } ?: throw IllegalArgumentException("无法写入所选位置")
            val expected = digest.digest()
            // The saved document is read again from the provider, so the check covers what was
            // actually stored and not only what was sent.
            val actual = context.contentResolver.openInputStream(uri)?.use { input ->
        val digest = MessageDigest.getInstance("SHA-256"); val buffer = ByteArray(65536)
        while (true) { val read = input.read(buffer); if (read < 0) break; digest.update(buffer, 0, read) }
        digest.digest() } ?: throw IllegalArgumentException("保存后无法读回校验，请选择其他位置")
            check(expected.contentEquals(actual)) { "保存文件校验失败，备份未完成" }
            // The timestamp is recorded only after the hashes match.
            context.getSharedPreferences("data_backup_status", 0).edit().putLong("last_verified_export", System.currentTimeMillis()).apply()
        } catch (throwable: Throwable) {
            try {
                // Deleting the bad document is best-effort. runCatching makes sure the original
                // failure is the one rethrown, and the finally block still removes the work
                // directory.
                runCatching { DocumentsContract.deleteDocument(context.contentResolver, uri) }
                throw throwable
            } finally { deleteDirectory(export.directory) }
        }; deleteDirectory(export.directory) }
    }

    suspend fun prepare(uri: Uri, password: CharArray) = withContext(Dispatchers.IO) {
        val directory = createWorkDir()
        try {
            val backup = File(directory, "input.ftbackup")
            // copyStream enforces the size limit and the free-space limit while it copies.
            context.contentResolver.openInputStream(uri)?.use { copyStream(it, backup) } ?: throw IllegalArgumentException("无法读取备份文件")
            // Example: a 100 MiB backup needs more than 264 MiB free, which is twice its size plus
            // a 64 MiB margin.
            require(directory.usableSpace > backup.length() * 2L + 64L * 1024L * 1024L) { "存储空间不足，未更改本机数据" }
            // The verified contents are unpacked into a subdirectory of the same work directory.
            val restored = BackupArchive.restore(backup, password, File(directory, "verified"))
            val root = JsonParser().parse(restored.manifest.toString(Charsets.UTF_8)).asJsonObject
            require(root.getStringOrNull("format") == "PelleToStandaloneBackup" && root["version"]?.asInt == 1) { "备份格式不支持" }
            // Archives that carry photo files are refused here, because this path handles
            // reference-only data backups.
            require(root.getStringOrNull("photo_policy") == "references_only" && restored.photos.isEmpty()) { "请选择数据内容备份文件" }
            require(root["database_schema"].asInt <= database.openHelper.readableDatabase.version) { "备份来自较新版本，请先更新应用" }
            val tables = parseTables(root)
            // Every row is validated here, before the prepared data can reach preview or restore.
            for ((table, rows) in tables) {
                require(rows.size <= 100_000) { "备份记录过多" }
                val columns = tableColumns(table)
                val ids = HashSet<String>()
                rows.forEach { row ->
                    require(row.keySet().all(columns::contains)) { "备份含当前版本不支持的字段" }
                    // Address tasks are keyed by specimenId. Every other table is keyed by id, and
                    // each key must be unique within its table.
                    val key = if (table == "address_resolution_tasks") "specimenId" else "id"
                    require(row.has(key)) { "备份缺少记录标识" }
                    require(ids.add(row[key].asString)) { "备份记录标识重复" }
                    // The validator runs on a copy, so it only rejects bad image URIs and leaves
                    // the row unchanged.
                    applyFieldTransform(table, row.deepCopy(), ImageUriValidator)
                    if (table == "capture_drafts") {
                        val payload = JsonParser().parse(row.getStringOrNull("payload")!!).asJsonObject
                        require(row.getStringOrNull("id") == "active" && row["savedSpecimenId"]?.isJsonNull != false) { "备份草稿状态无效" }
                        // The step must be 0 or 1. A missing step gives null, which fails the
                        // range test.
                        require(payload["generation"]?.asString.isNullOrBlank().not() && payload["step"]?.asInt in 0..1) { "备份草稿缺少有效状态" }
                        require(payload.getAsJsonObject("values").entrySet().all { (it.value as? JsonPrimitive)?.isString == true }) { "备份草稿字段无效" }
                    }
                }
            }
            val settings = root.getAsJsonObject("settings")
            require(settings.keySet().all(settingKeys::contains)) { "备份设置无效" }
            // The sequence number, when present and not null, must lie between 1 and Int.MAX_VALUE
            // minus one.
            settings.get("next_sequence_number")?.takeUnless { it.isJsonNull }?.let { val value = it.asInt; require(value in 1 until Int.MAX_VALUE) { "备份编号序号无效" } }
            val specimens = tables.getValue("specimens").map { it["id"].asLong }.toSet()
            val pending = tables.getValue("pending_specimens").map { it["id"].asLong }.toSet()
            // Every photo must belong to a pending record in the same backup, and every address
            // task to a specimen in the backup.
            tables.getValue("pending_images").forEach { require(pending.contains(it["specimenId"].asLong)) { "备份照片缺少对应的待保存记录" } }
            tables.getValue("address_resolution_tasks").forEach { require(specimens.contains(it["specimenId"].asLong)) { "备份定位任务引用无效" } }
            // The work directory is kept for the caller, who must delete it after preview or
            // restore.
            Prepared(directory, root, summarize(tables))
        } catch (throwable: Throwable) { deleteDirectory(directory); throw throwable }
    }

    suspend fun countSpecimens() = withContext(Dispatchers.IO) { database.specimenDao().countAll() }

    /**
     * buildPlan runs in a transaction, so the local tables it reads form one snapshot.
     */
    suspend fun preview(prepared: Prepared) = withContext(Dispatchers.IO) { database.withTransaction { buildPlan(prepared).preview } }

    suspend fun restore(prepared: Prepared, overwrite: Boolean) = withContext(Dispatchers.IO) {
        // All inserts share one transaction. A failed insert throws and rolls back every row of
        // the restore.
        val summary = database.withTransaction {
            val plan = buildPlan(prepared)
            val db = database.openHelper.writableDatabase
            // Backup id -> id given here, for the rows that point at restored records.
            val specimenIds = HashMap<Long, Long>(); val pendingIds = HashMap<Long, Long>()
            plan.specimens.forEach {
                // Only columns present in both the backup row and the current table are written.
                // Duplicates are detected by code or content, not by id, and a backup id may be
                // taken here, so each row gets a new id.
                val values = ContentValues().apply { (tableColumns("specimens") - "id").intersect(it.keySet().toHashSet()).forEach { column -> putJsonScalar(column, it[column]) } }
                // insert returns the new row id, which is recorded against the backup id.
                specimenIds[it["id"].asLong] = db.insert("specimens", SQLiteDatabase.CONFLICT_FAIL, values)
            }
            plan.pending.forEach {
                // Export wrote these columns decrypted, so they are encrypted again here.
                encryptedFields.forEach { field -> it.getStringOrNull(field)?.let { value -> it.addProperty(field, DataEncryption.encryptString(value)) } }
                val values = ContentValues().apply { (tableColumns("pending_specimens") - "id").intersect(it.keySet().toHashSet()).forEach { column -> putJsonScalar(column, it[column]) } }
                pendingIds[it["id"].asLong] = db.insert("pending_specimens", SQLiteDatabase.CONFLICT_FAIL, values)
            }
            // Photos of the restored pending records and address tasks of the restored specimens
            // follow their record's new id.
            parseTables(prepared.root).let { backup -> listOf("pending_images" to pendingIds, "address_resolution_tasks" to specimenIds).forEach { (table, ids) ->
                backup.getValue(table).forEach { row -> ids[row["specimenId"].asLong]?.let { id ->
                    val values = ContentValues().apply { (tableColumns(table) - "id").intersect(row.keySet().toHashSet()).forEach { column -> putJsonScalar(column, row[column]) }; put("specimenId", id) }
                    db.insert(table, SQLiteDatabase.CONFLICT_FAIL, values)
                } }
            } }
            plan.draft?.let { draft ->
                val values = ContentValues().apply { tableColumns("capture_drafts").intersect(draft.keySet().toHashSet()).forEach { column -> putJsonScalar(column, draft[column]) } }
                db.insert("capture_drafts", SQLiteDatabase.CONFLICT_REPLACE, values)
            }
            plan.preview
        }
        // Settings are written only when overwrite is true. The && operator skips saveSettings
        // otherwise.
        val settingsSaved = overwrite && saveSettings(prepared.root.getAsJsonObject("settings"))
        // The shared capture store then shows the draft that the restore left in the database.
        if (injectedDatabase == null) LocalCaptureStore.reloadAfterRestore(context)
        // The counts come from the plan's preview, so they match what preview reported for the
        // same local state.
        Restored(summary.addedCount, summary.skippedCount, summary.pendingRecordCount, summary.restoresDraft, settingsSaved)
    }

    private fun buildPlan(prepared: Prepared): Plan {
        val local = readAllTables(); val backup = parseTables(prepared.root)
        // Codes are compared trimmed and lowercased. Example: a backup code " AB-1 " matches a
        // local "ab-1" and is skipped.
        val localCodes = local.getValue("specimens").map { it.readLowerTrimmed("code") }.filter(String::isNotEmpty).toHashSet()
        // Local rows without a code are matched by their whole serialised content, with id and
        // local_updated_at removed, so that only identical field values count as a duplicate.
        val localFallbacks = local.getValue("specimens").filter { it.readLowerTrimmed("code").isEmpty() }.map { gson.toJson(it.deepCopy().apply { remove("id"); remove("local_updated_at") }) }.toHashSet()
        val specimens = backup.getValue("specimens").filter { row ->
            val code = row.readLowerTrimmed("code")
            if (code.isNotEmpty()) code !in localCodes
            else gson.toJson(row.deepCopy().apply { remove("id"); remove("local_updated_at") }) !in localFallbacks
        }
        val localLocalIds = local.getValue("pending_specimens").mapNotNull { it.getStringOrNull("localId") }.toHashSet()
        val activeCodes = local.getValue("pending_specimens").map { it.readLowerTrimmed("specimenCode") }.filter(String::isNotEmpty).toHashSet()
        val knownCodes = localCodes + activeCodes
        // A pending record is skipped when its localId already exists locally, or when its code
        // belongs to a local specimen or pending record. A record with a null localId is never
        // matched by localId.
        val pending = backup.getValue("pending_specimens").filter { it.getStringOrNull("localId") !in localLocalIds && it.readLowerTrimmed("specimenCode") !in knownCodes }
        val localDraft = local.getValue("capture_drafts").firstOrNull { it.getStringOrNull("id") == "active" }
        // A local draft is kept only if it is unsaved and has at least one photo or a non-blank
        // field value. In that case the backup draft is not restored.
        val keepDraft = localDraft != null && localDraft["savedSpecimenId"].isJsonNull && JsonParser().parse(localDraft.getStringOrNull("payload")!!).asJsonObject.let { payload -> payload.getAsJsonArray("photos")?.size()?.takeIf { it > 0 } != null || payload.getAsJsonObject("values")?.entrySet()?.any { it.value.asString.isNotBlank() } == true }
        val draft = backup.getValue("capture_drafts").firstOrNull { it.getStringOrNull("id") == "active" }?.takeIf { !keepDraft }
        // Example: with 10 backup specimens of which 3 match local codes, addedCount is 7 and
        // skippedCount is 3.
        return Plan(specimens, pending, draft, Preview(specimens.size, backup.getValue("specimens").size - specimens.size, pending.size, draft != null, keepDraft && backup.getValue("capture_drafts").isNotEmpty(), local.getValue("specimens").isEmpty() && keepDraft.not()))
    }

    private fun summarize(tables: Map<String, List<JsonObject>>) = Summary(tables.getValue("specimens").size, tables.getValue("pending_specimens").size, tables.getValue("capture_drafts").isNotEmpty())
    /**
     * The sequence number is read as an int defaulting to 1. The other keys are strings, or JSON
     * null when they are absent.
     */
    private fun loadSettings() = JsonObject().apply { val prefs = context.getSharedPreferences("auth_prefs", 0); settingKeys.forEach { when (it) { "next_sequence_number" -> addProperty(it, prefs.getInt(it, 1)); else -> addProperty(it, prefs.getString(it, null)) } } }
    /**
     * The restored sequence number is the largest of the backup value, the current preference, and
     * one more than any all-digit suffix after the prefix in the existing codes. Example: prefix
     * "A", backup 10, preference 5, code "A0041" gives 42. A missing string setting removes its
     * key. commit writes synchronously and returns whether it succeeded.
     */
    private fun saveSettings(settings: JsonObject): Boolean { val sharedPreferences = context.getSharedPreferences("auth_prefs", 0); val editor = sharedPreferences.edit(); settingKeys.forEach { key -> if (key == "next_sequence_number") { var next = settings[key]?.takeUnless { it.isJsonNull }?.asInt ?: 1; val prefix = settings.getStringOrNull("code_prefix") ?: sharedPreferences.getString("code_prefix", "") ?: ""; next = maxOf(next, sharedPreferences.getInt(key, 1)); if (prefix.isNotBlank()) database.openHelper.readableDatabase.query("SELECT code FROM specimens WHERE code IS NOT NULL").use { c -> while (c.moveToNext()) { val code = c.getString(0); if (code.startsWith(prefix)) code.substring(prefix.length).takeIf { it.isNotEmpty() && it.all { ch -> ch in '0'..'9' } }?.toIntOrNull()?.takeIf { it in 0 until Int.MAX_VALUE }?.let { old -> next = maxOf(next, old + 1) } } } ; editor.putInt(key, next) } else settings.getStringOrNull(key)?.let { editor.putString(key, it) } ?: editor.remove(key) }; return editor.commit() }
    private fun JsonObject.getStringOrNull(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString
    /**
     * Gives an empty string when the field is missing or null.
     */
    private fun JsonObject.readLowerTrimmed(name: String) = getStringOrNull(name)?.trim()?.lowercase(Locale.ROOT).orEmpty()
    /**
     * The work directory is created on first use under the app cache.
     */
    private fun getWorkDir(): File = File(context.cacheDir, "data-backup-work").apply { check(isDirectory || mkdirs()) }
    /**
     * Rows are read in key order, and each SQLite type is mapped to a JSON value. Any other column
     * type, such as a blob, stops the backup with an error.
     */
    private fun readAllTables() = database.openHelper.readableDatabase.let { db -> tableNames.associateWithTo(linkedMapOf<String, MutableList<JsonObject>>()) { table -> mutableListOf<JsonObject>().also { list -> db.query("SELECT * FROM $table ORDER BY ${if (table == "address_resolution_tasks") "specimenId" else "id"}").use { cursor -> while (cursor.moveToNext()) list += JsonObject().apply { cursor.columnNames.forEachIndexed { index, name -> when (cursor.getType(index)) { Cursor.FIELD_TYPE_NULL -> add(name, JsonNull.INSTANCE); Cursor.FIELD_TYPE_INTEGER -> addProperty(name, cursor.getLong(index)); Cursor.FIELD_TYPE_FLOAT -> addProperty(name, cursor.getDouble(index)); Cursor.FIELD_TYPE_STRING -> addProperty(name, cursor.getString(index)); else -> error("不能备份未知字段类型") } } } } } } }
    private fun tableColumns(table: String): Set<String> { require(table in tableNames); database.openHelper.readableDatabase.query("PRAGMA table_info($table)").use { c -> return mutableSetOf<String>().also { while (c.moveToNext()) it += c.getString(1) } } }
    private fun parseTables(root: JsonObject): Map<String, List<JsonObject>> {
        val tables = root.getAsJsonObject("tables") ?: throw IllegalArgumentException("备份缺少资料")
        require(tables.keySet() == tableNames.toSet()) { "备份资料表不完整" }
        // Deep copies let callers change the rows without altering the prepared root, which
        // preview and restore parse again.
        return tableNames.associateWith { table -> tables.getAsJsonArray(table).map { it.asJsonObject.deepCopy() }.toMutableList() }
    }
    /**
     * Applies transform to every image reference that the given table stores: the local path, the
     * image list in images_json, or the draft payload's photos.
     */
    private fun applyFieldTransform(table: String, record: JsonObject, transform: (String) -> String) {
        when (table) {
            "pending_images" -> record.getStringOrNull("localPath")?.let { record.addProperty("localPath", transform(it)) }
            "specimens" -> record.getStringOrNull("images_json")?.let { json ->
                    val values = JsonParser().parse(json).asJsonArray.map { transform(it.asString) }
                    record.addProperty("images_json", gson.toJson(values))
                }
            "capture_drafts" -> record.getStringOrNull("payload")?.let { json ->
                val payload = JsonParser().parse(json).asJsonObject
                payload.getAsJsonArray("photos")?.let { photos ->
                    payload.add("photos", gson.toJsonTree(photos.map { transform(it.asString) }))
                }
                // cameraUri is always cleared, so a draft never carries it through a backup.
                payload.add("cameraUri", JsonNull.INSTANCE)
                record.addProperty("payload", gson.toJson(payload))
            }
            else -> Unit
        }
    }

    // Whole numbers go back as integers, everything else numeric as reals
    private fun ContentValues.putJsonScalar(column: String, value: JsonElement?) {
        when {
            value == null || value.isJsonNull -> putNull(column)
            // Example: a value written as "3" is stored as the long 3, while "2.5" or "3.0" fail
            // toLongOrNull and are stored as doubles.
            value.asJsonPrimitive.isNumber -> value.asString.toLongOrNull()?.let { put(column, it) } ?: put(column, value.asDouble)
            else -> put(column, value.asString)
        }
    }

    private fun copyStream(input: InputStream, output: File) {
        // total counts the bytes copied. checked marks when free space was last tested.
        var total = 0L; var checked = 0L
        output.outputStream().use { stream ->
            val buffer = ByteArray(65536)
            while (true) {
                val read = input.read(buffer); if (read < 0) break
                // The copy stops once the input passes 64 GiB.
                total += read; require(total <= 64L * 1024 * 1024 * 1024) { "文件超过大小限制" }
                // Free space is tested again after each 8 MiB or more, and must stay above 64 MiB.
                if (total - checked > 8L * 1024 * 1024) { require(output.parentFile!!.usableSpace > 64L * 1024 * 1024) { "存储空间不足，未更改本机数据" }; checked = total }
                stream.write(buffer, 0, read)
            }
        }
    }

    /**
     * Used at export, where payloads must be re-serialised but references kept unchanged.
     */
    private object ValueIdentity : (String) -> String { override fun invoke(value: String) = value }
}

/**
 * Accepts file URIs with exactly two path segments, and content or android.resource URIs with at
 * least two. Any other reference fails the check, and a valid value is returned unchanged.
 */
private object ImageUriValidator : (String) -> String { override fun invoke(value: String): String { val uri = Uri.parse(value); check((uri.scheme == "file" && uri.pathSegments.size == 2) || (uri.scheme == "content" && uri.pathSegments.size >= 2) || (uri.scheme == "android.resource" && uri.pathSegments.size >= 2)) { "备份图片引用无效" }; return value } }
