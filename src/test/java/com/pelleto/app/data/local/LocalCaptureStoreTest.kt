package com.pelleto.app.data.local

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LocalCaptureStoreTest {
    @Before fun setUp() = TestStore.setUp()

    @Test fun draftWithPhotoSurvivesReload() = runBlocking(Dispatchers.IO) {
        val context = TestStore.context
        LocalCaptureStore.load(context)
        val draft = withTimeout(5_000) { LocalCaptureStore.draftFlow.first { it != null } }!!
        val photo = persistCapturePhoto(context, Uri.fromFile(File(context.cacheDir, "p.jpg").apply { writeBytes(byteArrayOf(7)) }))
        val edited = draft.copy(values = mapOf("chineseName" to "牛肝菌"), photos = listOf(photo.toString()), step = 2)
        LocalCaptureStore.flush(context, edited)

        LocalCaptureStore.draftState.value = null
        LocalCaptureStore.reloadAfterRestore(context)

        assertEquals(edited, LocalCaptureStore.draftFlow.value)
        assertEquals(listOf(7.toByte()), File(photo.path!!).readBytes().toList())
    }
}
