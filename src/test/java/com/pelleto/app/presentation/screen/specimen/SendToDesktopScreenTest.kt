package com.pelleto.app.presentation.screen.specimen

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import app.specimen.Specimen
import app.specimen.SpecimenImage
import com.google.zxing.client.android.Intents
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.TestStore
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.desktop.DesktopStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendToDesktopScreenTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private val desktop = DesktopStandIn(beaconTarget = InetSocketAddress("127.0.0.1", 58001))
    private val photos = mutableMapOf<String, ByteArray>()

    @Before fun setUp() = TestStore.setUp()
    @After fun stop() = desktop.close()

    private fun waitForText(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Saves three specimens with photos, opens the tab, waits for the beacon and ticks the newest two, A2 and A3. */
    private fun openWithTwoSelected() {
        val dir = compose.activity.filesDir
        val repository = LocalRepository(compose.activity.applicationContext)
        for ((code, count) in listOf("A1" to 1, "A2" to 2, "A3" to 1)) {
            val images = (1..count).map { n ->
                val bytes = byteArrayOf(-1, -40, -1, -32) + "$code photo $n".toByteArray()
                photos["$code${if (count == 1) "" else "-$n"}.jpg"] = bytes
                SpecimenImage(imageUrl = Uri.fromFile(File(dir, "$code-$n.jpg").apply { writeBytes(bytes) }).toString())
            }
            runBlocking(Dispatchers.IO) { repository.insertSpecimen(Specimen(code = code, chineseName = "菌$code", images = images)) }
        }
        photos.keys.retainAll { !it.startsWith("A1") }
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.CAMERA)
        compose.setContent { SendToDesktopScreen(rememberNavController(), false) }
        waitForText("127.0.0.1:${desktop.port}")
        for (code in listOf("A2", "A3")) compose.onNode(isToggleable() and hasAnySibling(hasText("菌$code"))).performClick()
    }

    /** Presses send and hands the scanner's result, [payload], back to the screen. */
    private fun scan(payload: String) {
        compose.onNodeWithText("(2 条)", substring = true).performClick()
        compose.waitForIdle()
        val activity = shadowOf(compose.activity)
        val scanIntent = activity.nextStartedActivityForResult.intent
        activity.receiveResult(scanIntent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, payload))
    }

    @Test fun discoveryFindsTheDesktopByItsBeacon() {
        compose.setContent { SendToDesktopScreen(rememberNavController(), false) }
        waitForText("127.0.0.1:${desktop.port}  请扫码确认身份")
    }

    @Test fun sendsTheTwoSelectedSpecimensWithTheirPhotos() {
        openWithTwoSelected()
        scan(desktop.pairingPayload())
        waitForText("已传送 2 条标本到电脑")
        assertEquals(setOf("A2", "A3"), desktop.received.keys)
        assertEquals("菌A2", desktop.received.getValue("A2").metadata["chinese_name"])
        val received = desktop.received.values.flatMap { it.images.entries }.associate { it.key to it.value }
        assertEquals(photos.keys, received.keys)
        photos.forEach { (name, bytes) -> assertArrayEquals(bytes, received[name]) }
        compose.onNodeWithText("0/3").assertExists()
    }

    @Test fun aPayloadWithAnotherFingerprintIsRefusedAndNothingIsSent() {
        openWithTwoSelected()
        scan(desktop.pairingPayload(desktop.certificateSha256.reversed()))
        waitForText("未能传送 2 条标本")
        assertTrue(desktop.received.isEmpty())
        compose.onNodeWithText("2/3").assertExists()
    }
}
