/*
 * Submits one capture draft twice and checks the result. Only one specimen is saved, its image is
 * the draft's persisted photo URI, an address resolution task is queued under the new id, and
 * exactly one event is emitted.
 */
package com.pelleto.app.data.local

import android.net.Uri
import app.flow.EventFlows
import app.specimen.SpecimenRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SubmitCaptureDraftTest {
    @Before fun setUp() = TestStore.setUp()

    @Test fun submittedDraftIsSavedOnceWithItsPhotoAndAddressTask() = runBlocking(Dispatchers.IO) {
        val context = TestStore.context
        // persistCapturePhoto returns the URI that the draft stores, and the saved image URL must
        // equal it.
        val photo = persistCapturePhoto(context, Uri.fromFile(File(context.cacheDir, "p.jpg").apply { writeBytes(byteArrayOf(7)) }))
        val draft = CaptureDraft(values = mapOf("location" to """{"addressPending":true}"""), photos = listOf(photo.toString()))
        val request = SpecimenRequest(code = "MG0007", collectDate = "2024-05-01", collectLocation = "", latitude = 30.5, longitude = 104.25)
        LocalCaptureStore.draftState.value = draft

        // After the first call the draft carries savedSpecimenId, and the assertions below expect
        // one row and one event after both calls.
        repeat(2) { submitCaptureDraft(context, draft, request) }

        assertEquals("", LocalCaptureStore.errorFlow.value)
        val id = LocalCaptureStore.draftFlow.value?.savedSpecimenId!!
        val specimens = LocalRepository(context).getAll()
        assertEquals(listOf(id), specimens.map { it.id })
        assertEquals(listOf(photo.toString()), specimens.single().images?.map { it.imageUrl })
        assertNotNull(AppDatabase.getDatabase(context).addressResolutionTaskDao().findById(id))
        // The replay cache holds a single Unit: one event for two submissions.
        assertEquals(listOf(Unit), EventFlows.events.replayCache)
    }
}
