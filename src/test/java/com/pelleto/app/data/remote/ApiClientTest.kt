/*
 * Exercises ApiClient against local data. A missing specimen comes back as HTTP 404. Deleting a
 * specimen's images removes a file only when no other specimen uses it and it lies in the draft
 * image folder.
 */
package com.pelleto.app.data.remote

import android.net.Uri
import app.specimen.Specimen
import app.specimen.SpecimenImage
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.TestStore
import com.pelleto.app.data.local.getById
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @Before fun setUp() = TestStore.setUp()

    @Test fun missingSpecimenIsA404() = runBlocking(Dispatchers.IO) {
        assertEquals(404, ApiClient.getSpecimen(99).code())
    }

    @Test fun imageFileIsDeletedOnlyWhenUnreferencedAndInsideTheImageFolders() = runBlocking(Dispatchers.IO) {
        val context = TestStore.context
        val dir = File(context.filesDir, "draft_images").apply { mkdirs() }
        // shared.jpg is also used by specimen B, own.jpg only by A, and outside.jpg sits directly
        // in filesDir, outside the image folder.
        val files = listOf(File(dir, "shared.jpg"), File(dir, "own.jpg"), File(context.filesDir, "outside.jpg"))
        files.forEach { it.writeBytes(byteArrayOf(1)) }
        val urls = files.map { Uri.fromFile(it).toString() }
        val repo = LocalRepository(context)
        val id = repo.insertSpecimen(Specimen(code = "A", images = urls.map { SpecimenImage(imageUrl = it) })).toInt()
        repo.insertSpecimen(Specimen(code = "B", images = listOf(SpecimenImage(imageUrl = urls[0]))))

        // Every delete answers 200, including those that keep their file.
        urls.forEach { assertEquals(200, ApiClient.ApiService.deleteSpecimenImage(id, it).code()) }

        // Only own.jpg is removed, yet all three URLs leave A's image list.
        assertEquals(listOf(true, false, true), files.map { it.exists() })
        assertEquals(emptyList<SpecimenImage>(), repo.getById(id)?.images)
    }
}
