package com.pelleto.app.data.local

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.pelleto.app.security.DataEncryption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
// A plain Application: the old file must be in place before anything opens the database, and App
// opens it in the background at its start.
@Config(application = Application::class)
class AppDatabaseTest {
    @Before fun setUp() = TestStore.setUp()

    /** A version 1 file with one old record: snapshot (prefs included), migrations to 10, then its fields encrypted on open. */
    @Test fun versionOneDatabaseIsSnapshottedMigratedAndItsLegacyFieldsEncrypted() = runBlocking(Dispatchers.IO) {
        val context = TestStore.context
        val file = context.getDatabasePath("offline_specimens.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE pending_specimens (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, localId TEXT NOT NULL, specimenCode TEXT NOT NULL, collectorName TEXT, collectDate TEXT NOT NULL, chineseName TEXT, latinName TEXT, familyChinese TEXT, familyLatin TEXT, orderChinese TEXT, orderLatin TEXT, habitat TEXT, substrate TEXT, habit TEXT, value TEXT, longitude REAL, latitude REAL, altitude TEXT, locationName TEXT, description TEXT, notes TEXT, isIdentified INTEGER NOT NULL, isPublic INTEGER NOT NULL, forSale INTEGER NOT NULL, tradeProductType TEXT, tradePrice REAL, tradeQuantity INTEGER, tradeDescription TEXT, province TEXT, status TEXT NOT NULL, serverId INTEGER, createdAt INTEGER NOT NULL, lastUploadAttempt INTEGER, errorMessage TEXT)")
            db.execSQL("CREATE TABLE pending_images (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, specimenId INTEGER NOT NULL, localPath TEXT NOT NULL, status TEXT NOT NULL, serverUrl TEXT, createdAt INTEGER NOT NULL, errorMessage TEXT, FOREIGN KEY(specimenId) REFERENCES pending_specimens(id) ON UPDATE NO ACTION ON DELETE CASCADE)")
            db.execSQL("CREATE INDEX index_pending_images_specimenId ON pending_images (specimenId)")
            db.execSQL("CREATE INDEX index_pending_images_status ON pending_images (status)")
            db.execSQL("INSERT INTO pending_specimens (localId, specimenCode, collectorName, collectDate, longitude, latitude, isIdentified, isPublic, forSale, status, createdAt) VALUES ('l1', 'OLD-1', '张三', '2023-07-01', 104.25, 30.5, 0, 0, 0, 'pending', 1)")
            db.version = 1
        }
        // A library's prefs file whose name has a colon and a space.
        context.getSharedPreferences("lib:cache state", 0).edit().putInt("n", 1).commit()

        val pending = AppDatabase.getDatabase(context).pendingSpecimenDao().getAll().single()

        assertTrue(File(context.noBackupFilesDir, "upgrade-protection/before-v10/complete").isFile)
        assertTrue(File(context.noBackupFilesDir, "upgrade-protection/before-v10/prefs-lib_cache_state.xml").isFile)
        val stored = listOf(pending.collectorNameEncrypted!!, pending.longitudeEncrypted!!, pending.latitudeEncrypted!!)
        assertTrue(stored.none { it.startsWith(DataEncryption.PLAINTEXT_MARKER) })
        assertEquals(listOf("张三", "104.25", "30.5"), stored.map { DataEncryption.decryptString(it) })
    }
}
