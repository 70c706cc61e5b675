/*
 * Defines the app's encrypted Room database (schema version 10, six entity tables) and a shared
 * entry point that opens it. getDatabase builds one shared instance under a lock. Before Room can
 * run any migration, it copies the database files and shared preference XML files into a versioned
 * snapshot under noBackupFilesDir, and then makes a one-time copy into pelleto_safety_backups. The
 * builder opens the file through SQLCipher with a key from DatabaseKeyManager and applies the
 * chained migrations from 1 up to 10. It also registers a callback that re-runs encryption of
 * legacy pending fields on every open.
 */
package com.pelleto.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.pelleto.app.data.backup.CompletedBackupFilter
import com.pelleto.app.data.backup.UpgradeDirCleaner
import com.pelleto.app.security.DataEncryption
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.UUID
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory
import timber.log.Timber

/**
 * Raising version needs a matching Migration added in getDatabase, and the BACKUP_VERSION constant
 * below is meant to move with it.
 */
@Database(
    entities = [PendingSpecimen::class, PendingImage::class, SpecimenEntity::class, FungusEntity::class, CaptureDraftEntity::class, AddressResolutionTask::class],
    version = 10,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun pendingSpecimenDao(): PendingSpecimenDao
    abstract fun pendingImageDao(): PendingImageDao
    abstract fun specimenDao(): SpecimenDao
    abstract fun fungusDao(): FungusDao
    abstract fun captureDraftDao(): CaptureDraftDao
    abstract fun addressResolutionTaskDao(): AddressResolutionTaskDao

    companion object {
        /**
         * Volatile so a thread reading outside the lock in getDatabase sees an instance fully
         * published by another thread.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Copies the main database file and any -wal/-shm companions into pelleto_safety_backups.
         * The existence of offline_specimens_pre_v7.db is the only guard, so later calls do
         * nothing, and no schema version is checked. Failures are logged and swallowed, so opening
         * the database continues without this copy.
         */
        fun backupBeforeV7Upgrade(context: Context) {
            val databasePath = context.getDatabasePath(DB_NAME)
            if (!databasePath.exists()) return
            val backupDir = File(databasePath.parentFile, "pelleto_safety_backups")
            val backupFile = File(backupDir, "offline_specimens_pre_v7.db")
            if (backupFile.exists()) return
            try {
                backupDir.mkdirs()
                databasePath.copyTo(backupFile)
                // In WAL mode, writes not yet checkpointed live in the -wal file, so copying only
                // the main file could miss recent data; each companion keeps its suffix on the
                // backup name.
                for (suffix in listOf("-wal", "-shm")) {
                    val segment = File(databasePath.path + suffix)
                    if (segment.exists()) {
                        segment.copyTo(File(backupDir, "offline_specimens_pre_v7.db$suffix"))
                    }
                }
                Timber.tag("AppDatabase").i("升级前安全备份已创建: %s", backupFile.path)
            } catch (e: Exception) {
                Timber.tag("AppDatabase").e(e, "升级前安全备份创建失败")
            }
        }

        /**
         * Writes a per-version snapshot of the database files and the app's shared_prefs XML files
         * to noBackupFilesDir/upgrade-protection/before-v10, at most once per BACKUP_VERSION.
         * Unlike the v7 backup, every failure here throws IOException, which propagates out of
         * getDatabase.
         */
        fun createUpgradeSnapshot(context: Context) {
            val databasePath = context.getDatabasePath(DB_NAME)
            if (!databasePath.exists()) return
            // LinkedHashMap keeps insertion order, so the manifest lists the database files first
            // (main, -wal, -shm) and then the prefs files. Each key is the file name used inside
            // the snapshot.
            val sources = LinkedHashMap<String, File>()
            for (suffix in listOf("", "-wal", "-shm")) {
                val file = File(databasePath.path + suffix)
                if (file.isFile) {
                    sources[DB_NAME + suffix] = file
                }
            }
            val prefFiles = File(context.applicationInfo.dataDir, "shared_prefs").listFiles()
            if (prefFiles != null) {
                // Only regular files ending in .xml are taken. For example, "user settings.xml"
                // becomes key prefs-user_settings.xml. If listFiles returns null, the snapshot
                // covers just the database files.
                val xmlFiles = prefFiles.filter { it.isFile && it.name.endsWith(".xml") }
                for (file in xmlFiles) {
                    // Other characters are replaced, so any prefs file name makes a valid key below.
                    sources["prefs-" + file.name.replace(Regex("[^A-Za-z0-9_.-]"), "_")] = file
                }
            }
            val protectionDir = File(context.noBackupFilesDir, "upgrade-protection")
            // 副本先写入临时目录，写完 `complete` 清单后再改名为正式目录；只保留最新的两份。
            synchronized(UpgradeDirCleaner::class.java) {
                // Reached only when the main database path exists but is not a regular file,
                // because an existing regular main file always adds an entry.
                if (sources.isEmpty()) {
                    throw IOException("升级保护参数无效")
                }
                if (!protectionDir.isDirectory && !protectionDir.mkdirs()) {
                    throw IOException("无法创建升级保护目录")
                }
                // One directory per BACKUP_VERSION, e.g. before-v10.
                val snapshotDir = File(protectionDir, "before-v$BACKUP_VERSION")
                // The complete manifest is written last, so its presence marks a finished snapshot
                // and every later open skips the rest of the method.
                if (File(snapshotDir, "complete").isFile) return
                // A before-v10 directory without the manifest is neither overwritten nor repaired,
                // so opening the database keeps failing while it remains.
                if (snapshotDir.exists()) {
                    throw IOException("升级保护副本不完整，原数据保持不变")
                }
                // A random suffix gives each attempt its own staging directory, so a leftover one
                // from an earlier attempt never collides.
                val pendingDir = File(protectionDir, ".pending-" + UUID.randomUUID())
                if (!pendingDir.mkdir()) {
                    throw IOException("无法创建升级保护临时目录")
                }
                try {
                    val manifest = StringBuilder()
                    for ((key, source) in sources) {
                        // Keys become file names inside the snapshot, so one key outside this
                        // character set aborts the whole snapshot.
                        if (!key.matches(Regex("[A-Za-z0-9_.-]+")) || !source.isFile) {
                            throw IOException("升级保护源文件不可读取")
                        }
                        // Copies in 64 KiB chunks and syncs the descriptor, so the bytes reach
                        // storage before the length check and the manifest record them.
                        val copy = File(pendingDir, key)
                        FileInputStream(source).use { input ->
                            FileOutputStream(copy).use { output ->
                                val buffer = ByteArray(65536)
                                while (true) {
                                    val read = input.read(buffer)
                                    if (read == -1) break
                                    output.write(buffer, 0, read)
                                }
                                output.fd.sync()
                            }
                        }
                        // A mismatch, such as a source that changed size during the copy, aborts
                        // the whole snapshot.
                        if (source.length() != copy.length()) {
                            throw IOException("升级保护文件长度不一致")
                        }
                        // Each manifest line is key, tab, byte length, e.g.
                        // "offline_specimens.db\t49152\n".
                        manifest.append(key)
                        manifest.append('\t')
                        manifest.append(copy.length())
                        manifest.append('\n')
                    }
                    // Written and synced only after every copy passed its length check, so the
                    // manifest exists only when all listed files are complete.
                    FileOutputStream(File(pendingDir, "complete")).use { stream ->
                        stream.write(manifest.toString().toByteArray(StandardCharsets.UTF_8))
                        stream.fd.sync()
                    }
                    // The staging directory gets its final name only now. If the rename fails, the
                    // finally block removes the staging copy.
                    if (!pendingDir.renameTo(snapshotDir)) {
                        throw IOException("无法完成升级保护副本")
                    }
                    // Retention runs only after a successful rename. The entries
                    // CompletedBackupFilter accepts are sorted oldest first by modification time,
                    // and all but the last two are cleared. With 5 snapshots the loop clears
                    // indices 0, 1 and 2; with 2 or fewer, size-2 is at most 0 and nothing is
                    // removed.
                    val snapshots = protectionDir.listFiles(CompletedBackupFilter())
                    if (snapshots != null) {
                        Arrays.sort(snapshots, compareBy<File> { it.lastModified() })
                        for (i in 0 until snapshots.size - 2) {
                            UpgradeDirCleaner.clearUpgradeDir(protectionDir, snapshots[i])
                        }
                    }
                } finally {
                    // After a successful rename the staging path no longer exists, so this cleans
                    // up only after a failure.
                    if (pendingDir.exists()) {
                        UpgradeDirCleaner.clearUpgradeDir(protectionDir, pendingDir)
                    }
                }
            }
        }

        /**
         * Double-checked locking: the unsynchronized read serves the common case, and the second
         * read inside the lock stops two threads that both saw null from building two instances.
         * Both copy steps run before build, so they capture the files as they were before any
         * migration.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    // 打开 Room 前先创建升级保护副本和 v7 前的安全备份
                    createUpgradeSnapshot(context.applicationContext)
                    backupBeforeV7Upgrade(context.applicationContext)
                    val key = DatabaseKeyManager.getDatabaseKey(context)
                    Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        DB_NAME,
                    ).apply {
                        // Every read and write goes through SQLCipher's open helper with this key.
                        openHelperFactory(SupportOpenHelperFactory(key))
                        // Room chains these steps to reach version 10 from any of versions 1
                        // through 9. No destructive fallback is configured, so a gap in the chain
                        // makes opening fail.
                        addMigrations(
                            MIGRATION_1_2, PendingSpecimenMigrations.MIGRATION_2_3,
                            MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10,
                        )
                        addCallback(PendingEncryptionCallback())
                    }.build().also { INSTANCE = it }
                }
            }
        }

                /**
                 * Nullable column with no default, so existing rows read null.
                 */
                private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE pending_specimens ADD COLUMN tradeSubType TEXT")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE pending_images ADD COLUMN serverSpecimenId INTEGER")
                // Room validates indices after migrating, so this name and column must match the
                // index declared on the PendingImage entity.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_images_serverSpecimenId` ON `pending_images` (`serverSpecimenId`)")
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS turns this into a no-op for a table that already exists, whatever
                // its columns.
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS specimens (
    id INTEGER PRIMARY KEY NOT NULL,
    code TEXT,
    chinese_name TEXT,
    latin_name TEXT,
    collect_location TEXT,
    collect_date TEXT,
    collector_name TEXT,
    genus TEXT,
    family TEXT,
    family_chinese_name TEXT,
    family_latin_name TEXT,
    order_chinese_name TEXT,
    order_latin_name TEXT,
    habitat TEXT,
    substrate TEXT,
    habit TEXT,
    value TEXT,
    description TEXT,
    notes TEXT,
    latitude REAL,
    longitude REAL,
    altitude TEXT,
    province TEXT,
    status TEXT,
    sequence_count INTEGER NOT NULL DEFAULT 0,
    is_identified INTEGER NOT NULL DEFAULT 0,
    is_public INTEGER NOT NULL DEFAULT 0,
    identify_method TEXT,
    identifier TEXT,
    identify_failed TEXT,
    museum_number TEXT,
    storage_area TEXT,
    images_json TEXT,
    created_at TEXT,
    updated_at TEXT,
    local_updated_at INTEGER NOT NULL DEFAULT 0
)""")
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS fungi (
    id INTEGER PRIMARY KEY NOT NULL,
    chinese_name TEXT,
    latin_name TEXT,
    family TEXT,
    family_chinese TEXT,
    genus TEXT,
    order_latin_name TEXT,
    order_chinese_name TEXT,
    common_name TEXT,
    author TEXT,
    edibility TEXT,
    toxicity TEXT,
    is_medicinal INTEGER NOT NULL DEFAULT 0,
    is_edible INTEGER NOT NULL DEFAULT 0,
    toxin_type TEXT,
    description TEXT,
    habitat TEXT,
    substrate TEXT,
    host TEXT,
    grow_season TEXT,
    locations TEXT,
    alt_chinese_names TEXT,
    alt_latin_names TEXT,
    remarks TEXT,
    data_source TEXT,
    local_updated_at INTEGER NOT NULL DEFAULT 0
)""")
            }
        }

                private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite's ALTER TABLE cannot change a primary key's definition, so the table is
                // renamed, recreated and refilled.
                db.execSQL("ALTER TABLE specimens RENAME TO specimens_old")
                db.execSQL(
                    """CREATE TABLE specimens (
    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    code TEXT, chinese_name TEXT, latin_name TEXT,
    collect_location TEXT, collect_date TEXT, collector_name TEXT,
    genus TEXT, family TEXT, family_chinese_name TEXT, family_latin_name TEXT,
    order_chinese_name TEXT, order_latin_name TEXT, habitat TEXT,
    substrate TEXT, habit TEXT, value TEXT, description TEXT, notes TEXT,
    latitude REAL, longitude REAL, altitude TEXT, province TEXT, status TEXT,
    sequence_count INTEGER NOT NULL DEFAULT 0,
    is_identified INTEGER NOT NULL DEFAULT 0,
    is_public INTEGER NOT NULL DEFAULT 0,
    identify_method TEXT, identifier TEXT, identify_failed TEXT,
    museum_number TEXT, storage_area TEXT, images_json TEXT,
    created_at TEXT, updated_at TEXT,
    local_updated_at INTEGER NOT NULL DEFAULT 0
)""",
                )
                // SELECT * copies by column position, so the new table must list the same columns
                // in the same order as the old one.
                db.execSQL("INSERT INTO specimens SELECT * FROM specimens_old")
                db.execSQL("DROP TABLE specimens_old")
            }
        }

                private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // 重建 specimens 表，显式添加 AUTOINCREMENT 避免 ID 复用
                db.execSQL("ALTER TABLE specimens RENAME TO specimens_v6")
                // Same column list as the 5→6 rebuild under another temporary name, so the
                // positional-copy rule above applies here too.
                db.execSQL(
                    """CREATE TABLE specimens (
    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    code TEXT, chinese_name TEXT, latin_name TEXT,
    collect_location TEXT, collect_date TEXT, collector_name TEXT,
    genus TEXT, family TEXT, family_chinese_name TEXT, family_latin_name TEXT,
    order_chinese_name TEXT, order_latin_name TEXT, habitat TEXT,
    substrate TEXT, habit TEXT, value TEXT, description TEXT, notes TEXT,
    latitude REAL, longitude REAL, altitude TEXT, province TEXT, status TEXT,
    sequence_count INTEGER NOT NULL DEFAULT 0,
    is_identified INTEGER NOT NULL DEFAULT 0,
    is_public INTEGER NOT NULL DEFAULT 0,
    identify_method TEXT, identifier TEXT, identify_failed TEXT,
    museum_number TEXT, storage_area TEXT, images_json TEXT,
    created_at TEXT, updated_at TEXT,
    local_updated_at INTEGER NOT NULL DEFAULT 0
)""",
                )
                db.execSQL("INSERT INTO specimens SELECT * FROM specimens_v6")
                db.execSQL("DROP TABLE specimens_v6")
            }
        }

        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // payload is required; savedSpecimenId may be null.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS capture_drafts (id TEXT NOT NULL PRIMARY KEY, payload TEXT NOT NULL, savedSpecimenId INTEGER)",
                )
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Nullable column, so existing specimens read null.
                db.execSQL("ALTER TABLE specimens ADD COLUMN location_evidence_json TEXT")
            }
        }

        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // With specimenId as the primary key, each specimen has at most one task. Room
                // checks the table against AddressResolutionTask after migrating, so these
                // columns and the foreign key must match it.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS address_resolution_tasks (
                        specimenId INTEGER NOT NULL PRIMARY KEY,
                        nonce TEXT NOT NULL,
                        latitude REAL NOT NULL,
                        longitude REAL NOT NULL,
                        originalAddress TEXT,
                        createdAt INTEGER NOT NULL,
                        attemptCount INTEGER NOT NULL,
                        nextAttemptAt INTEGER NOT NULL,
                        FOREIGN KEY(specimenId) REFERENCES specimens(id) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent(),
                )
            }
        }

        /**
         * onOpen runs on every open of the database, so any rows this pass misses are tried again
         * next time. Exceptions are swallowed so that a failed pass never prevents the database
         * from opening.
         */
        private class PendingEncryptionCallback : RoomDatabase.Callback() {
            override fun onOpen(db: SupportSQLiteDatabase) {
                try {
                    PendingSpecimenMigrations.migrateLegacySensitiveFields(db) { value ->
                        DataEncryption.encryptString(value)
                    }
                } catch (e: Exception) {
                    Timber.tag("AppDatabase").e(e, "Failed to encrypt legacy pending specimen fields; will retry")
                }
            }
        }

        /**
         * Also the base name for the -wal/-shm lookups and the database keys in the snapshot.
         */
        private const val DB_NAME = "offline_specimens.db"
        /**
         * Names the snapshot directory. A new value makes the next open take a fresh snapshot,
         * while older snapshots fall under the keep-two rule.
         */
        private const val BACKUP_VERSION = 10  // 随最新的数据库版本号一起更新
    }
}
