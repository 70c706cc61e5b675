/*
 * Defines the SQLite schema behind the app's local store and hands out one data-access object per
 * table group. It holds six tables: queued specimens and their images waiting for upload, a
 * specimens table, a fungi reference table, capture drafts, and address lookup tasks keyed to
 * specimens. When the database is opened, the open-helper callback creates missing tables, turns
 * on foreign-key enforcement, and then checks every table against the expected column, index and
 * foreign-key layout before anything reads or writes. The DAO accessors build each DAO lazily on
 * first use and return that same instance afterwards, so all DAOs share this database's connection
 * and its invalidation tracker.
 */
package com.pelleto.app.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Implements the abstract database class; every table name listed here must stay in step across
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * or opening, observing or clearing will miss that table.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO field uses Kotlin's default synchronized lazy, so the DAO is built on its first
   * request, receives this database as its owner, and concurrent first calls still yield a single
   * instance.
   */
  private val _pendingSpecimenDao: Lazy<PendingSpecimenDao> = lazy {
    PendingSpecimenDao_Impl(this)
  }

  private val _pendingImageDao: Lazy<PendingImageDao> = lazy {
    PendingImageDao_Impl(this)
  }

  private val _fungusDao: Lazy<FungusDao> = lazy {
    FungusDao_Impl(this)
  }

  private val _captureDraftDao: Lazy<CaptureDraftDao> = lazy {
    CaptureDraftDao_Impl(this)
  }

  /**
   * The address task DAO works on a table whose rows are removed by cascade when their specimens
   * row is deleted, provided foreign keys are enabled in onOpen.
   */
  private val _addressResolutionTaskDao: Lazy<AddressResolutionTaskDao> = lazy {
    AddressResolutionTaskDao_Impl(this)
  }

  private val _specimenDao: Lazy<SpecimenDao> = lazy {
    SpecimenDao_Impl(this)
  }

  /**
   * Builds the open helper without opening the database. Room's open helper later creates,
   * migrates or validates the file through the delegate below, the first time a connection is
   * requested.
   */
  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The delegate is constructed with schema version 10; raising the entity schema means raising
    // this number and supplying a migration, otherwise opening an older file cannot reach the new
    // layout.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(10) {
      // Runs only when the file has no schema yet. Parent tables come before the tables that
      // reference them: pending_specimens before pending_images, and specimens before
      // address_resolution_tasks.
      public override fun createAllTables(database: SupportSQLiteDatabase) {
        // Uses camelCase column names, unlike the snake_case specimens table, so queries on the
        // two tables cannot share column names. Collector name and both coordinates are kept as
        // TEXT in columns named as encrypted, and booleans are NOT NULL INTEGER 0/1.
        database.execSQL("CREATE TABLE IF NOT EXISTS `pending_specimens` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localId` TEXT NOT NULL, `specimenCode` TEXT NOT NULL, `collectorNameEncrypted` TEXT, `collectDate` TEXT NOT NULL, `chineseName` TEXT, `latinName` TEXT, `familyChinese` TEXT, `familyLatin` TEXT, `orderChinese` TEXT, `orderLatin` TEXT, `habitat` TEXT, `substrate` TEXT, `habit` TEXT, `value` TEXT, `longitudeEncrypted` TEXT, `latitudeEncrypted` TEXT, `altitude` TEXT, `locationName` TEXT, `description` TEXT, `notes` TEXT, `isIdentified` INTEGER NOT NULL, `isPublic` INTEGER NOT NULL, `forSale` INTEGER NOT NULL, `tradeProductType` TEXT, `tradeSubType` TEXT, `tradePrice` REAL, `tradeQuantity` INTEGER, `tradeDescription` TEXT, `province` TEXT, `status` TEXT NOT NULL, `serverId` INTEGER, `createdAt` INTEGER NOT NULL, `lastUploadAttempt` INTEGER, `errorMessage` TEXT)")
        // The three indexes on status, createdAt and serverId must match the three Index entries
        // checked in onValidateSchema, or validation fails on the next open.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_specimens_status` ON `pending_specimens` (`status`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_specimens_createdAt` ON `pending_specimens` (`createdAt`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_specimens_serverId` ON `pending_specimens` (`serverId`)")
        // Each image row points at a pending specimen; deleting the specimen deletes its images
        // through ON DELETE CASCADE, but only on connections where onOpen has enabled foreign
        // keys.
        database.execSQL("CREATE TABLE IF NOT EXISTS `pending_images` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `specimenId` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `status` TEXT NOT NULL, `serverUrl` TEXT, `createdAt` INTEGER NOT NULL, `errorMessage` TEXT, `serverSpecimenId` INTEGER, FOREIGN KEY(`specimenId`) REFERENCES `pending_specimens`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_images_specimenId` ON `pending_images` (`specimenId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_images_status` ON `pending_images` (`status`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_images_serverSpecimenId` ON `pending_images` (`serverSpecimenId`)")
        // Has no indexes and no foreign keys; latitude and longitude are nullable REAL here, while
        // the address task table requires them. Only sequence_count, is_identified, is_public and
        // local_updated_at are NOT NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS `specimens` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT, `chinese_name` TEXT, `latin_name` TEXT, `collect_location` TEXT, `collect_date` TEXT, `collector_name` TEXT, `genus` TEXT, `family` TEXT, `family_chinese_name` TEXT, `family_latin_name` TEXT, `order_chinese_name` TEXT, `order_latin_name` TEXT, `habitat` TEXT, `substrate` TEXT, `habit` TEXT, `value` TEXT, `description` TEXT, `notes` TEXT, `latitude` REAL, `longitude` REAL, `location_evidence_json` TEXT, `altitude` TEXT, `province` TEXT, `status` TEXT, `sequence_count` INTEGER NOT NULL, `is_identified` INTEGER NOT NULL, `is_public` INTEGER NOT NULL, `identify_method` TEXT, `identifier` TEXT, `identify_failed` TEXT, `museum_number` TEXT, `storage_area` TEXT, `images_json` TEXT, `created_at` TEXT, `updated_at` TEXT, `local_updated_at` INTEGER NOT NULL)")
        // The id is a plain INTEGER primary key without AUTOINCREMENT, so callers supply the id;
        // inserting the same id again conflicts with or replaces the existing row, depending on
        // the DAO's conflict strategy.
        database.execSQL("CREATE TABLE IF NOT EXISTS `fungi` (`id` INTEGER NOT NULL, `chinese_name` TEXT, `latin_name` TEXT, `family` TEXT, `family_chinese` TEXT, `genus` TEXT, `order_latin_name` TEXT, `order_chinese_name` TEXT, `common_name` TEXT, `author` TEXT, `edibility` TEXT, `toxicity` TEXT, `is_medicinal` INTEGER NOT NULL, `is_edible` INTEGER NOT NULL, `toxin_type` TEXT, `description` TEXT, `habitat` TEXT, `substrate` TEXT, `host` TEXT, `grow_season` TEXT, `locations` TEXT, `alt_chinese_names` TEXT, `alt_latin_names` TEXT, `remarks` TEXT, `data_source` TEXT, `local_updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Drafts are keyed by a TEXT id and store their contents as one TEXT payload;
        // savedSpecimenId is nullable and has no foreign key, so deleting a specimen leaves the
        // draft untouched.
        database.execSQL("CREATE TABLE IF NOT EXISTS `capture_drafts` (`id` TEXT NOT NULL, `payload` TEXT NOT NULL, `savedSpecimenId` INTEGER, PRIMARY KEY(`id`))")
        // specimenId is both primary key and foreign key, so a specimen has at most one pending
        // address task, and deleting the specimen deletes its task when foreign keys are on.
        database.execSQL("CREATE TABLE IF NOT EXISTS `address_resolution_tasks` (`specimenId` INTEGER NOT NULL, `nonce` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `originalAddress` TEXT, `createdAt` INTEGER NOT NULL, `attemptCount` INTEGER NOT NULL, `nextAttemptAt` INTEGER NOT NULL, PRIMARY KEY(`specimenId`), FOREIGN KEY(`specimenId`) REFERENCES `specimens`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Room keeps its bookkeeping table alongside the app tables; it is not listed in
        // dropAllTables or clearAllTables.
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 is the single fixed row, so INSERT OR REPLACE overwrites rather than adds; the
        // stored string is the same one passed as the first hash to RoomOpenHelper, which Room
        // compares on later opens to detect a changed schema.
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '188cae5571888a7dc6f190d541e8eacb')")
      }

      // Used when Room falls back to a destructive migration; each table is dropped, and only
      // afterwards are the registered callbacks told, so they see an empty schema before
      // createAllTables runs again.
      public override fun dropAllTables(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS `pending_specimens`")
        database.execSQL("DROP TABLE IF EXISTS `pending_images`")
        database.execSQL("DROP TABLE IF EXISTS `specimens`")
        database.execSQL("DROP TABLE IF EXISTS `fungi`")
        database.execSQL("DROP TABLE IF EXISTS `capture_drafts`")
        database.execSQL("DROP TABLE IF EXISTS `address_resolution_tasks`")
        // mCallbacks is null when the builder registered no callbacks, hence the null check before
        // iterating.
        if (mCallbacks != null) {
          for (_i in mCallbacks!!.indices) {
            mCallbacks!![_i].onDestructiveMigration(database)
          }
        }
      }

      // Table creation has already happened in createAllTables; this step only forwards the
      // first-creation event to registered callbacks.
      public override fun onCreate(database: SupportSQLiteDatabase) {
        if (mCallbacks != null) {
          for (_i in mCallbacks!!.indices) {
            mCallbacks!![_i].onCreate(database)
          }
        }
      }

      // Stores the connection before anything else so the database object has a live handle while
      // the tracker and callbacks run.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        // The tracker is set up before user callbacks run, so writes made in onOpen callbacks
        // already notify observers of the six tracked tables.
        internalInitInvalidationTracker(db)
        if (mCallbacks != null) {
          for (_i in mCallbacks!!.indices) {
            mCallbacks!![_i].onOpen(db)
          }
        }
      }

      // Called by Room before any migration runs, removing FTS sync triggers so that a migration
      // can alter tables without old triggers firing.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // For each table in turn, builds the expected layout, reads the actual one from the file and
      // compares them; the first mismatch stops the check and returns a failure naming the table
      // and entity with the expected and found layouts, which Room turns into an exception on
      // open. Room runs this after creation or migration, so a migration that leaves any column,
      // index or foreign key different is caught here.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsPendingSpecimens: MutableMap<String, TableInfo.Column> = HashMap(35)
        // The arguments are column name, declared type, NOT NULL flag, position in the primary key
        // (1 for the only key column, 0 for others), default value, and origin; id is NOT NULL
        // because the CREATE statement declares it so.
        _columnsPendingSpecimens.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("localId", TableInfo.Column("localId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("specimenCode", TableInfo.Column("specimenCode", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // Nullable, matching the CREATE statement; changing a column to NOT NULL in one place but
        // not the other makes validation fail.
        _columnsPendingSpecimens.put("collectorNameEncrypted", TableInfo.Column("collectorNameEncrypted",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("collectDate", TableInfo.Column("collectDate", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("chineseName", TableInfo.Column("chineseName", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("latinName", TableInfo.Column("latinName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("familyChinese", TableInfo.Column("familyChinese", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("familyLatin", TableInfo.Column("familyLatin", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("orderChinese", TableInfo.Column("orderChinese", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("orderLatin", TableInfo.Column("orderLatin", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("habitat", TableInfo.Column("habitat", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("substrate", TableInfo.Column("substrate", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("habit", TableInfo.Column("habit", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("value", TableInfo.Column("value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("longitudeEncrypted", TableInfo.Column("longitudeEncrypted",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("latitudeEncrypted", TableInfo.Column("latitudeEncrypted",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("altitude", TableInfo.Column("altitude", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("locationName", TableInfo.Column("locationName", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("description", TableInfo.Column("description", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // isIdentified, isPublic and forSale are stored as NOT NULL INTEGER columns, so every
        // inserted row must supply them.
        _columnsPendingSpecimens.put("isIdentified", TableInfo.Column("isIdentified", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("isPublic", TableInfo.Column("isPublic", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("forSale", TableInfo.Column("forSale", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("tradeProductType", TableInfo.Column("tradeProductType", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("tradeSubType", TableInfo.Column("tradeSubType", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // tradePrice is the table's only REAL column and is nullable, as are the other trade
        // fields below.
        _columnsPendingSpecimens.put("tradePrice", TableInfo.Column("tradePrice", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("tradeQuantity", TableInfo.Column("tradeQuantity", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("tradeDescription", TableInfo.Column("tradeDescription", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("province", TableInfo.Column("province", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // status is NOT NULL here and also indexed, so it must appear both in this map and in the
        // index set below.
        _columnsPendingSpecimens.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("serverId", TableInfo.Column("serverId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("lastUploadAttempt", TableInfo.Column("lastUploadAttempt",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingSpecimens.put("errorMessage", TableInfo.Column("errorMessage", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // Capacity 0: pending_specimens references no other table.
        val _foreignKeysPendingSpecimens: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesPendingSpecimens: MutableSet<TableInfo.Index> = HashSet(3)
        _indicesPendingSpecimens.add(TableInfo.Index("index_pending_specimens_status", false,
            listOf("status"), listOf("ASC")))
        _indicesPendingSpecimens.add(TableInfo.Index("index_pending_specimens_createdAt", false,
            listOf("createdAt"), listOf("ASC")))
        _indicesPendingSpecimens.add(TableInfo.Index("index_pending_specimens_serverId", false,
            listOf("serverId"), listOf("ASC")))
        val _infoPendingSpecimens: TableInfo = TableInfo("pending_specimens", _columnsPendingSpecimens,
            _foreignKeysPendingSpecimens, _indicesPendingSpecimens)
        // Reads the live table's columns, foreign keys and indexes from the opened file for
        // comparison.
        val _existingPendingSpecimens: TableInfo = read(db, "pending_specimens")
        // Any difference between the expected and the read layout, for example a column missing
        // after a migration, returns a failure at once and skips the remaining tables.
        if (!_infoPendingSpecimens.equals(_existingPendingSpecimens)) {
          // The message joins the table name, the entity class, and both layouts so the failure
          // shows exactly which part differs.
          return RoomOpenHelper.ValidationResult(false, """
              |pending_specimens(com.pelleto.app.data.local.PendingSpecimen).
              | Expected:
              |""".trimMargin() + _infoPendingSpecimens + """
              |
              | Found:
              |""".trimMargin() + _existingPendingSpecimens)
        }
        // Capacity 8 matches the eight columns of pending_images.
        val _columnsPendingImages: MutableMap<String, TableInfo.Column> = HashMap(8)
        _columnsPendingImages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingImages.put("specimenId", TableInfo.Column("specimenId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingImages.put("localPath", TableInfo.Column("localPath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingImages.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingImages.put("serverUrl", TableInfo.Column("serverUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingImages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingImages.put("errorMessage", TableInfo.Column("errorMessage", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingImages.put("serverSpecimenId", TableInfo.Column("serverSpecimenId",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The single foreign key must be described exactly as created: referenced table, ON DELETE
        // action, ON UPDATE action, local column and referenced column.
        val _foreignKeysPendingImages: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        _foreignKeysPendingImages.add(TableInfo.ForeignKey("pending_specimens", "CASCADE",
            "NO ACTION", listOf("specimenId"), listOf("id")))
        val _indicesPendingImages: MutableSet<TableInfo.Index> = HashSet(3)
        _indicesPendingImages.add(TableInfo.Index("index_pending_images_specimenId", false,
            listOf("specimenId"), listOf("ASC")))
        _indicesPendingImages.add(TableInfo.Index("index_pending_images_status", false,
            listOf("status"), listOf("ASC")))
        _indicesPendingImages.add(TableInfo.Index("index_pending_images_serverSpecimenId", false,
            listOf("serverSpecimenId"), listOf("ASC")))
        val _infoPendingImages: TableInfo = TableInfo("pending_images", _columnsPendingImages,
            _foreignKeysPendingImages, _indicesPendingImages)
        val _existingPendingImages: TableInfo = read(db, "pending_images")
        if (!_infoPendingImages.equals(_existingPendingImages)) {
          return RoomOpenHelper.ValidationResult(false, """
              |pending_images(com.pelleto.app.data.local.PendingImage).
              | Expected:
              |""".trimMargin() + _infoPendingImages + """
              |
              | Found:
              |""".trimMargin() + _existingPendingImages)
        }
        // Capacity 37 matches the columns of the specimens table.
        val _columnsSpecimens: MutableMap<String, TableInfo.Column> = HashMap(37)
        _columnsSpecimens.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("code", TableInfo.Column("code", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("chinese_name", TableInfo.Column("chinese_name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("latin_name", TableInfo.Column("latin_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("collect_location", TableInfo.Column("collect_location", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("collect_date", TableInfo.Column("collect_date", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("collector_name", TableInfo.Column("collector_name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("genus", TableInfo.Column("genus", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("family", TableInfo.Column("family", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("family_chinese_name", TableInfo.Column("family_chinese_name", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("family_latin_name", TableInfo.Column("family_latin_name", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("order_chinese_name", TableInfo.Column("order_chinese_name", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("order_latin_name", TableInfo.Column("order_latin_name", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("habitat", TableInfo.Column("habitat", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("substrate", TableInfo.Column("substrate", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("habit", TableInfo.Column("habit", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("value", TableInfo.Column("value", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // latitude and longitude are nullable REAL here, unlike the NOT NULL coordinates of the
        // address task table.
        _columnsSpecimens.put("latitude", TableInfo.Column("latitude", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("longitude", TableInfo.Column("longitude", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("location_evidence_json", TableInfo.Column("location_evidence_json",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("altitude", TableInfo.Column("altitude", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("province", TableInfo.Column("province", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // sequence_count is NOT NULL, so every inserted specimen row needs a value.
        _columnsSpecimens.put("sequence_count", TableInfo.Column("sequence_count", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("is_identified", TableInfo.Column("is_identified", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("is_public", TableInfo.Column("is_public", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("identify_method", TableInfo.Column("identify_method", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("identifier", TableInfo.Column("identifier", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("identify_failed", TableInfo.Column("identify_failed", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("museum_number", TableInfo.Column("museum_number", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("storage_area", TableInfo.Column("storage_area", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("images_json", TableInfo.Column("images_json", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("created_at", TableInfo.Column("created_at", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSpecimens.put("updated_at", TableInfo.Column("updated_at", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // local_updated_at is the last NOT NULL column; the other timestamps in this table,
        // created_at and updated_at, are nullable TEXT.
        _columnsSpecimens.put("local_updated_at", TableInfo.Column("local_updated_at", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Empty foreign-key and index sets mean validation fails if a migration adds any index or
        // key to specimens without updating this check.
        val _foreignKeysSpecimens: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesSpecimens: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoSpecimens: TableInfo = TableInfo("specimens", _columnsSpecimens,
            _foreignKeysSpecimens, _indicesSpecimens)
        val _existingSpecimens: TableInfo = read(db, "specimens")
        if (!_infoSpecimens.equals(_existingSpecimens)) {
          return RoomOpenHelper.ValidationResult(false, """
              |specimens(com.pelleto.app.data.local.SpecimenEntity).
              | Expected:
              |""".trimMargin() + _infoSpecimens + """
              |
              | Found:
              |""".trimMargin() + _existingSpecimens)
        }
        // Capacity 26 matches the fungi columns.
        val _columnsFungi: MutableMap<String, TableInfo.Column> = HashMap(26)
        // Primary key position 1 is recorded the same way as in the autoincrement tables; this
        // check does not distinguish fungi's plain key from theirs.
        _columnsFungi.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("chinese_name", TableInfo.Column("chinese_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("latin_name", TableInfo.Column("latin_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("family", TableInfo.Column("family", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("family_chinese", TableInfo.Column("family_chinese", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("genus", TableInfo.Column("genus", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("order_latin_name", TableInfo.Column("order_latin_name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("order_chinese_name", TableInfo.Column("order_chinese_name", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("common_name", TableInfo.Column("common_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("author", TableInfo.Column("author", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("edibility", TableInfo.Column("edibility", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("toxicity", TableInfo.Column("toxicity", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // is_medicinal and is_edible are the only NOT NULL flags in fungi besides id and
        // local_updated_at.
        _columnsFungi.put("is_medicinal", TableInfo.Column("is_medicinal", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("is_edible", TableInfo.Column("is_edible", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("toxin_type", TableInfo.Column("toxin_type", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("habitat", TableInfo.Column("habitat", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("substrate", TableInfo.Column("substrate", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("host", TableInfo.Column("host", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("grow_season", TableInfo.Column("grow_season", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("locations", TableInfo.Column("locations", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("alt_chinese_names", TableInfo.Column("alt_chinese_names", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("alt_latin_names", TableInfo.Column("alt_latin_names", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("remarks", TableInfo.Column("remarks", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("data_source", TableInfo.Column("data_source", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFungi.put("local_updated_at", TableInfo.Column("local_updated_at", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFungi: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesFungi: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoFungi: TableInfo = TableInfo("fungi", _columnsFungi, _foreignKeysFungi,
            _indicesFungi)
        val _existingFungi: TableInfo = read(db, "fungi")
        if (!_infoFungi.equals(_existingFungi)) {
          return RoomOpenHelper.ValidationResult(false, """
              |fungi(com.pelleto.app.data.local.FungusEntity).
              | Expected:
              |""".trimMargin() + _infoFungi + """
              |
              | Found:
              |""".trimMargin() + _existingFungi)
        }
        // Three columns; the key is a TEXT id rather than an integer.
        val _columnsCaptureDrafts: MutableMap<String, TableInfo.Column> = HashMap(3)
        _columnsCaptureDrafts.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCaptureDrafts.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // savedSpecimenId is nullable and has no foreign key entry, so draft rows are never
        // removed by cascade.
        _columnsCaptureDrafts.put("savedSpecimenId", TableInfo.Column("savedSpecimenId", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCaptureDrafts: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesCaptureDrafts: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoCaptureDrafts: TableInfo = TableInfo("capture_drafts", _columnsCaptureDrafts,
            _foreignKeysCaptureDrafts, _indicesCaptureDrafts)
        val _existingCaptureDrafts: TableInfo = read(db, "capture_drafts")
        if (!_infoCaptureDrafts.equals(_existingCaptureDrafts)) {
          return RoomOpenHelper.ValidationResult(false, """
              |capture_drafts(com.pelleto.app.data.local.CaptureDraftEntity).
              | Expected:
              |""".trimMargin() + _infoCaptureDrafts + """
              |
              | Found:
              |""".trimMargin() + _existingCaptureDrafts)
        }
        // Capacity 8 matches the eight columns of address_resolution_tasks.
        val _columnsAddressResolutionTasks: MutableMap<String, TableInfo.Column> = HashMap(8)
        // specimenId is primary key position 1, which gives the one-task-per-specimen rule.
        _columnsAddressResolutionTasks.put("specimenId", TableInfo.Column("specimenId", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAddressResolutionTasks.put("nonce", TableInfo.Column("nonce", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // latitude and longitude are NOT NULL REAL, so a task cannot be stored without both
        // coordinates.
        _columnsAddressResolutionTasks.put("latitude", TableInfo.Column("latitude", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAddressResolutionTasks.put("longitude", TableInfo.Column("longitude", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAddressResolutionTasks.put("originalAddress", TableInfo.Column("originalAddress",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAddressResolutionTasks.put("createdAt", TableInfo.Column("createdAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // attemptCount and nextAttemptAt are NOT NULL INTEGER values that every task row must
        // carry.
        _columnsAddressResolutionTasks.put("attemptCount", TableInfo.Column("attemptCount", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAddressResolutionTasks.put("nextAttemptAt", TableInfo.Column("nextAttemptAt",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Capacity 1: the single foreign key to specimens.
        val _foreignKeysAddressResolutionTasks: MutableSet<TableInfo.ForeignKey> = HashSet(1)
        // CASCADE on delete and NO ACTION on update, in the same argument order as the
        // pending_images key.
        _foreignKeysAddressResolutionTasks.add(TableInfo.ForeignKey("specimens", "CASCADE",
            "NO ACTION", listOf("specimenId"), listOf("id")))
        // No indexes; lookups by specimenId go through the primary key.
        val _indicesAddressResolutionTasks: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoAddressResolutionTasks: TableInfo = TableInfo("address_resolution_tasks",
            _columnsAddressResolutionTasks, _foreignKeysAddressResolutionTasks,
            _indicesAddressResolutionTasks)
        val _existingAddressResolutionTasks: TableInfo = read(db, "address_resolution_tasks")
        if (!_infoAddressResolutionTasks.equals(_existingAddressResolutionTasks)) {
          return RoomOpenHelper.ValidationResult(false, """
              |address_resolution_tasks(com.pelleto.app.data.local.AddressResolutionTask).
              | Expected:
              |""".trimMargin() + _infoAddressResolutionTasks + """
              |
              | Found:
              |""".trimMargin() + _existingAddressResolutionTasks)
        }
        // Reached only after all six tables matched.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "188cae5571888a7dc6f190d541e8eacb", "82b94469c67f94cd18dd549596417c7f")
    // Passes through the context and database name from the configuration and attaches the
    // callback built above.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // The factory from the configuration decides the concrete SQLite helper; the file is opened
    // later, on the first request for a connection.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Registers all six tables so that queries observing them are re-run after writes; no shadow
   * tables or views exist, hence the empty maps.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: Map<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "pending_specimens",
        "pending_images", "specimens", "fungi", "capture_drafts", "address_resolution_tasks")
  }

  /**
   * Empties every table but keeps the schema.
   */
  public override fun clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    // All deletes run in one transaction, so if any DELETE throws, endTransaction rolls back and
    // no table is left half cleared.
    super.beginTransaction()
    try {
      // pending_specimens is cleared before pending_images; with foreign keys on, its cascade
      // already removes the image rows, and the later DELETE finds the table empty. The same holds
      // for specimens and address_resolution_tasks.
      for (_table in listOf("pending_specimens", "pending_images", "specimens", "fungi",
          "capture_drafts", "address_resolution_tasks")) {
        // DELETE removes rows only; SQLite keeps the AUTOINCREMENT counters, so new rows in
        // pending_specimens, pending_images and specimens continue from the old highest ids.
        _db.execSQL("DELETE FROM `$_table`")
      }
      // Marks the transaction for commit; skipped when a delete throws, so the finally block then
      // rolls back.
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
    }
  }

  /**
   * Lists, for each of the six DAOs, the type converter classes it needs; every list is empty, so
   * no converter has to be provided when the database is built.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(PendingSpecimenDao::class.java, emptyList())
    _typeConvertersMap.put(PendingImageDao::class.java, emptyList())
    _typeConvertersMap.put(FungusDao::class.java, emptyList())
    _typeConvertersMap.put(SpecimenDao::class.java, emptyList())
    _typeConvertersMap.put(CaptureDraftDao::class.java, emptyList())
    _typeConvertersMap.put(AddressResolutionTaskDao::class.java, emptyList())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no auto-migration spec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so moving from an older version relies only on migrations registered in
   * the database configuration.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily created DAO, so repeated calls hand back the same instance
   * for the life of this database.
   */
  public override fun pendingSpecimenDao(): PendingSpecimenDao = _pendingSpecimenDao.value

  public override fun pendingImageDao(): PendingImageDao = _pendingImageDao.value

  public override fun fungusDao(): FungusDao = _fungusDao.value

  public override fun captureDraftDao(): CaptureDraftDao = _captureDraftDao.value

  /**
   * Like the other accessors, builds the address task DAO on the first call only.
   */
  public override fun addressResolutionTaskDao(): AddressResolutionTaskDao =
      _addressResolutionTaskDao.value

  /**
   * Builds the specimens DAO on its first request and returns that instance on every later call.
   */
  public override fun specimenDao(): SpecimenDao = _specimenDao.value
}
