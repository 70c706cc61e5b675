/*
 * Moves the pending specimen table from schema version 2 to 3, replacing the plain collector name,
 * longitude and latitude columns with text columns that hold a marked copy of each old value. A
 * separate pass, migrateLegacySensitiveFields, later finds values still carrying the marker and
 * replaces each with the output of a transform the caller supplies. Only the migration writes the
 * marker, so it must run first. Values the pass has rewritten no longer match unless the
 * transform's output itself starts with the marker.
 */
package com.pelleto.app.data.local

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object PendingSpecimenMigrations {
    val MIGRATION_2_3 = PendingSpecimenMigration()

    /**
     * Room calls migrate when a database stored at version 2 is opened by version 3 code; the
     * steps run in order and leave only the rebuilt table.
     */
    class PendingSpecimenMigration : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // The table is rebuilt rather than altered because column names and types change, and
            // NOT NULL columns carry defaults. The columns, types and indexes must match what Room
            // expects for version 3, or its schema check after migration fails. In the copy below,
            // a REAL longitude of 12.5 becomes '__pelleto_v2_plaintext__:12.5', while NULL stays
            // NULL.
            db.execSQL(
                """
                CREATE TABLE pending_specimens_new (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    localId TEXT NOT NULL DEFAULT '',
                    specimenCode TEXT NOT NULL DEFAULT '',
                    collectorNameEncrypted TEXT,
                    collectDate TEXT NOT NULL DEFAULT '',
                    chineseName TEXT,
                    latinName TEXT,
                    familyChinese TEXT,
                    familyLatin TEXT,
                    orderChinese TEXT,
                    orderLatin TEXT,
                    habitat TEXT,
                    substrate TEXT,
                    habit TEXT,
                    value TEXT,
                    longitudeEncrypted TEXT,
                    latitudeEncrypted TEXT,
                    altitude TEXT,
                    locationName TEXT,
                    description TEXT,
                    notes TEXT,
                    isIdentified INTEGER NOT NULL DEFAULT 0,
                    isPublic INTEGER NOT NULL DEFAULT 0,
                    forSale INTEGER NOT NULL DEFAULT 0,
                    tradeProductType TEXT,
                    tradeSubType TEXT,
                    tradePrice REAL,
                    tradeQuantity INTEGER,
                    tradeDescription TEXT,
                    province TEXT,
                    status TEXT NOT NULL DEFAULT 'pending',
                    serverId INTEGER,
                    createdAt INTEGER NOT NULL DEFAULT 0,
                    lastUploadAttempt INTEGER,
                    errorMessage TEXT
                )
                """.trimIndent()
            )
            // Sensitive columns are copied with a plaintext marker so they can be transformed later.
            db.execSQL(
                """
                INSERT INTO pending_specimens_new (
                    id, localId, specimenCode, collectorNameEncrypted, collectDate,
                    chineseName, latinName, familyChinese, familyLatin,
                    orderChinese, orderLatin, habitat, substrate, habit, value,
                    longitudeEncrypted, latitudeEncrypted,
                    altitude, locationName, description, notes,
                    isIdentified, isPublic, forSale,
                    tradeProductType, tradeSubType, tradePrice, tradeQuantity, tradeDescription,
                    province, status, serverId, createdAt, lastUploadAttempt, errorMessage
                )
                SELECT
                    id, localId, specimenCode,
                    CASE WHEN collectorName IS NULL THEN NULL
                        ELSE '__pelleto_v2_plaintext__:' || collectorName END,
                    collectDate,
                    chineseName, latinName, familyChinese, familyLatin,
                    orderChinese, orderLatin, habitat, substrate, habit, value,
                    CASE WHEN longitude IS NULL THEN NULL
                        ELSE '__pelleto_v2_plaintext__:' || CAST(longitude AS TEXT) END,
                    CASE WHEN latitude IS NULL THEN NULL
                        ELSE '__pelleto_v2_plaintext__:' || CAST(latitude AS TEXT) END,
                    altitude, locationName, description, notes,
                    isIdentified, isPublic, forSale,
                    tradeProductType, tradeSubType, tradePrice, tradeQuantity, tradeDescription,
                    province, status, serverId, createdAt, lastUploadAttempt, errorMessage
                FROM pending_specimens
                """.trimIndent()
            )
            // The old table is dropped only after its rows were copied, and it must be gone before
            // the rename can take its name.
            db.execSQL("DROP TABLE pending_specimens")
            db.execSQL("ALTER TABLE pending_specimens_new RENAME TO pending_specimens")
            // Dropping the old table removed its indexes, so they are recreated under the
            // index_<table>_<column> names Room derives for indexed columns.
            db.execSQL("CREATE INDEX index_pending_specimens_status ON pending_specimens(status)")
            db.execSQL("CREATE INDEX index_pending_specimens_createdAt ON pending_specimens(createdAt)")
            db.execSQL("CREATE INDEX index_pending_specimens_serverId ON pending_specimens(serverId)")
        }
    }

    // Rewrites marker-prefixed plaintext values through the given transform.
    fun migrateLegacySensitiveFields(
        db: SupportSQLiteDatabase,
        encryptor: (String) -> String
    ) {
        // Matching rows are read fully into memory and the cursor is closed before any UPDATE
        // runs.
        val rows = mutableListOf<LegacySensitiveRow>()
        // substr() on a NULL column yields NULL, so null values never match. 25 is the length of
        // the marker, including the colon.
        db.query(
            """
            SELECT id, collectorNameEncrypted, longitudeEncrypted, latitudeEncrypted
            FROM pending_specimens
            WHERE substr(collectorNameEncrypted, 1, 25) = '__pelleto_v2_plaintext__:'
               OR substr(longitudeEncrypted, 1, 25) = '__pelleto_v2_plaintext__:'
               OR substr(latitudeEncrypted, 1, 25) = '__pelleto_v2_plaintext__:'
            """.trimIndent()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                rows += LegacySensitiveRow(
                    id = cursor.getLong(0),
                    collectorName = cursor.getString(1),
                    longitude = cursor.getString(2),
                    latitude = cursor.getString(3)
                )
            }
        }

        // With nothing to rewrite, no transaction is opened.
        if (rows.isEmpty()) return

        // Inside an existing transaction, such as during a migration, the updates join it and the
        // outer owner commits or rolls back. Only a transaction opened here is marked successful
        // and ended here.
        val shouldEndTransaction = !db.inTransaction()
        if (shouldEndTransaction) db.beginTransaction()
        try {
            // Each column is handled on its own. A marked value such as
            // '__pelleto_v2_plaintext__:12.5' becomes encryptor("12.5"), an unmarked value is
            // written back as read, and NULL stays NULL.
            rows.forEach { row ->
                val collectorName = row.collectorName?.let { value ->
                    plaintextPayload(value)?.let(encryptor) ?: value
                }
                val longitude = row.longitude?.let { value ->
                    plaintextPayload(value)?.let(encryptor) ?: value
                }
                val latitude = row.latitude?.let { value ->
                    plaintextPayload(value)?.let(encryptor) ?: value
                }
                // All three columns are written for the row, including unchanged ones, with values
                // bound as arguments rather than spliced into the SQL.
                db.execSQL(
                    """
                    UPDATE pending_specimens
                    SET collectorNameEncrypted = ?, longitudeEncrypted = ?, latitudeEncrypted = ?
                    WHERE id = ?
                    """.trimIndent(),
                    arrayOf<Any?>(collectorName, longitude, latitude, row.id)
                )
            }
            // If encryptor or an update throws, this is skipped and endTransaction rolls back
            // every update from this call, but only when this method owns the transaction;
            // otherwise the exception reaches the caller.
            if (shouldEndTransaction) db.setTransactionSuccessful()
        } finally {
            // Runs on success and failure alike, so a transaction opened here is never left open.
            if (shouldEndTransaction) db.endTransaction()
        }
    }

    /**
     * Returns null when the marker is absent. For example, "__pelleto_v2_plaintext__:12.5" gives
     * "12.5" and "12.5" gives null.
     */
    private fun plaintextPayload(value: String): String? =
        value.takeIf { it.startsWith("__pelleto_v2_plaintext__:") }?.removePrefix("__pelleto_v2_plaintext__:")

    /**
     * Snapshot of one matched row's three sensitive columns as read, with id as the key for the
     * later UPDATE.
     */
    data class LegacySensitiveRow(
        val id: Long,
        val collectorName: String?,
        val longitude: String?,
        val latitude: String?
    )
}
