package com.pelleto.app.data.local

import app.specimen.Specimen
import app.specimen.SpecimenImage
import app.specimen.SpecimenUpdateRequest
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalRepositoryTest {
    @Before fun setUp() = TestStore.setUp()

    @Test fun savedSpecimenIsReadListedPagedFoundUpdatedStrippedAndDeleted() = runBlocking(Dispatchers.IO) {
        val repo = LocalRepository(TestStore.context)
        val id = repo.insertSpecimen(Specimen(code = "MG001", chineseName = "鸡油菌", isIdentified = true,
            images = listOf(SpecimenImage(imageUrl = "file:///a.jpg"), SpecimenImage(imageUrl = "file:///b.jpg")))).toInt()
        repo.insertSpecimen(Specimen(code = "MG002", latinName = "Amanita muscaria"))

        assertEquals("鸡油菌", repo.getById(id)?.chineseName)
        assertEquals(setOf("MG001", "MG002"), repo.getAll().map { it.code }.toSet())
        val second = repo.getPage(2, 1, null, null)
        assertEquals(listOf(2, 2, 1), listOf(second.total, second.totalPages, second.records.size))
        assertEquals(listOf("MG002"), repo.getPage(1, 10, "amanita", null).records.map { it.code })
        assertEquals(listOf("MG001"), repo.getPage(1, 10, null, "1").records.map { it.code })

        repo.database.withTransaction { repo.applyMetadataUpdate(id, SpecimenUpdateRequest(habitat = "林地", familyChineseName = "鸡油菌科", latitude = 30.5, longitude = 104.1, addressPending = true), listOf("file:///c.jpg")) }
        assertEquals(30.5, repo.getById(id)?.latitude)
        assertEquals(30.5, repo.database.addressResolutionTaskDao().findById(id)?.latitude)
        assertEquals(listOf("林地", "鸡油菌科"), repo.getById(id)?.run { listOf(habitat, familyChineseName) })
        assertEquals(true, repo.removeImage(id, "file:///a.jpg"))
        assertEquals(listOf("file:///b.jpg", "file:///c.jpg"), repo.getById(id)?.images?.map { it.imageUrl })
        assertFalse(repo.isImageReferenced("file:///a.jpg"))

        repo.localDelete(id)
        assertNull(repo.getById(id))
        assertNull(repo.database.addressResolutionTaskDao().findById(id))
        assertEquals(listOf("MG002"), repo.getAll().map { it.code })
    }
}
