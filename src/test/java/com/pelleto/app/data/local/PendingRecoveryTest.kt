/*
 * Checks recovery of records left in the pending tables. A pending specimen row is decrypted and
 * moved into the main store with its photo copied, and a second row with the same code is refused.
 * Pending images that name an already saved specimen are attached to it. Rows are written with raw
 * SQL through the Room open helper, so the recovery functions see them as they would after an
 * interrupted save.
 */
package com.pelleto.app.data.local

import android.net.Uri
import app.specimen.Specimen
import com.pelleto.app.security.DataEncryption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PendingRecoveryTest {
    @Before fun setUp() = TestStore.setUp()

    @Test fun pendingRecordIsRecoveredOnceThenRefusedAsDuplicate() = runBlocking(Dispatchers.IO) {
        val context = TestStore.context
        val db = AppDatabase.getDatabase(context)
        val sql = db.openHelper.writableDatabase
        // Two identical rows share one localId and code, so the second recovery meets a code that
        // is already taken; the padded ' OLD-1 ' must come back trimmed as "OLD-1".
        repeat(2) {
            // Coordinates carry the plaintext marker instead of being encrypted, and recovery must
            // still parse them to 104.25 and 30.5.
            sql.execSQL("INSERT INTO pending_specimens (localId, specimenCode, collectDate, longitudeEncrypted, latitudeEncrypted, isIdentified, isPublic, forSale, status, createdAt) VALUES ('l', ' OLD-1 ', '2023-07-01', ?, ?, 0, 0, 0, 'pending', 1)",
                arrayOf(DataEncryption.PLAINTEXT_MARKER + "104.25", DataEncryption.PLAINTEXT_MARKER + "30.5"))
        }
        // Sorting makes first the earlier row; destructuring throws if fewer than two rows exist.
        val (first, second) = db.pendingSpecimenDao().getAll().map { it.id }.sorted()
        val photo = File(context.cacheDir, "old.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        sql.execSQL("INSERT INTO pending_images (specimenId, localPath, status, createdAt) VALUES (?, ?, 'pending', 1)", arrayOf(first, photo.path))

        val restored = LocalRepository(context).getById(recoverPendingSpecimen(first, context))!!
        assertEquals(listOf("OLD-1", "2023-07-01"), listOf(restored.code, restored.collectDate))
        assertEquals(listOf(30.5, 104.25), listOf(restored.latitude, restored.longitude))
        // The restored image URL is a file URI, and equal bytes show the photo was copied into app
        // storage.
        assertArrayEquals(photo.readBytes(), File(Uri.parse(restored.images!!.single().imageUrl).path!!).readBytes())
        // A successful recovery removes its pending row.
        assertNull(db.pendingSpecimenDao().findById(first))

        val refused = runCatching { recoverPendingSpecimen(second, context) }.exceptionOrNull()
        assertTrue(refused is DuplicateSpecimenCodeException)
        assertNotNull(db.pendingSpecimenDao().findById(second))
        // The refused duplicate keeps its pending row and copies no photo, so the draft image
        // folder holds only the first copy.
        assertEquals(1, File(context.filesDir, "draft_images").list()!!.size)

        deletePendingSpecimen(context, second)
        // A second delete of the same id throws IllegalStateException, so deletion requires the
        // row to exist.
        assertTrue(runCatching { deletePendingSpecimen(context, second) }.exceptionOrNull() is IllegalStateException)
    }

    @Test fun orphanImageIsAttachedToItsSpecimenOnce() = runBlocking(Dispatchers.IO) {
        val context = TestStore.context
        val repo = LocalRepository(context)
        val id = repo.insertSpecimen(Specimen(code = "A")).toInt()
        val photo = File(context.cacheDir, "orphan.jpg").apply { writeBytes(byteArrayOf(4, 5)) }
        val sql = repo.database.openHelper.writableDatabase
        // Foreign keys are off only for this insert: specimenId 0 matches no pending specimen, and
        // serverSpecimenId holds the saved specimen's id.
        sql.execSQL("PRAGMA foreign_keys = OFF")
        sql.execSQL("INSERT INTO pending_images (specimenId, localPath, status, createdAt, serverSpecimenId) VALUES (0, ?, 'pending', 1, ?)", arrayOf(photo.path, id))
        sql.execSQL("PRAGMA foreign_keys = ON")

        // The first count is 1 on the first run, and both counts are 0 on the second, so an
        // attached image is not attached twice.
        assertEquals(1 to 0, recoverOrphanImages(context))
        assertEquals(0 to 0, recoverOrphanImages(context))
        val copy = File(Uri.parse(repo.getById(id)!!.images!!.single().imageUrl).path!!)
        assertArrayEquals(photo.readBytes(), copy.readBytes())
    }
}
