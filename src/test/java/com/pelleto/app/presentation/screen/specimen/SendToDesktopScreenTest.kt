/*
 * Drives the send tab against a DesktopStandIn listening on this machine. The screen finds it
 * through its beacon, two of the three seeded specimens are ticked and sent, and the test answers
 * the QR scanner's result with a pairing payload. What the desktop received is compared with the
 * seeded photos, and the selection counter shows whether the send cleared the ticks.
 */
package com.pelleto.app.presentation.screen.specimen

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.specimen.Specimen
import app.specimen.SpecimenImage
import com.google.zxing.client.android.Intents
import com.pelleto.app.data.local.TestStore
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.desktop.DesktopStandIn

/** Tab 2 from the program's start, with the desktop program's stand-in on this machine. */
@RunWith(RobolectricTestRunner::class)
class SendToDesktopScreenTest : FromSpecimenList() {
    /**
     * Built with the test instance and closed after each test by stop.
     */
    private val desktop = DesktopStandIn(beaconTarget = InetSocketAddress("127.0.0.1", 58001))
    /**
     * Maps each file name the desktop should receive to its bytes; filled by seed.
     */
    private val photos = mutableMapOf<String, ByteArray>()

    @After fun stop() = desktop.close()

    /** A1 with one photo, A2 with two, A3 with one; the photos of A2 and A3 are the ones to send. */
    override fun seed() {
        for ((code, count) in listOf("A1" to 1, "A2" to 2, "A3" to 1)) {
            val images = (1..count).map { n ->
                val bytes = byteArrayOf(-1, -40, -1, -32) + "$code photo $n".toByteArray()
                // A1 is not sent, so it is left out. One photo is expected as CODE.jpg and several
                // as CODE-n.jpg, giving A2-1.jpg, A2-2.jpg and A3.jpg.
                if (code != "A1") photos["$code${if (count == 1) "" else "-$n"}.jpg"] = bytes
                // On disk every photo is named CODE-n.jpg, whatever name the desktop expects.
                SpecimenImage(imageUrl = Uri.fromFile(File(TestStore.context.filesDir, "$code-$n.jpg").apply { writeBytes(bytes) }).toString())
            }
            repo.insertSpecimen(Specimen(code = code, chineseName = "菌$code", images = images))
        }
    }

    /**
     * Tab 2 finds the desktop by its beacon; A2 and A3 are ticked, send is pressed and the
     * scanner's result, [payload], handed back.
     */
    private fun sendTwoWith(payload: (DesktopStandIn) -> String) {
        shadowOf(TestStore.context as Application).grantPermissions(Manifest.permission.CAMERA)
        rule.onNodeWithTag("tab_scan").performClick()
        // The beacon's address and port appear together with a prompt to scan and confirm.
        await("127.0.0.1:${desktop.port}  请扫码确认身份")
        // Each checkbox is found by its sibling that shows the specimen's Chinese name.
        for (code in listOf("A2", "A3")) rule.onNode(isToggleable() and hasAnySibling(hasText("菌$code"))).performClick()
        // The send button shows the count of ticked records.
        rule.onNodeWithText("(2 条)", substring = true).performClick()
        rule.waitForIdle()
        val activity = shadowOf(rule.activity)
        // The scanner's intent is taken and answered with payload's text as the scan result.
        val scanIntent = activity.nextStartedActivityForResult.intent
        activity.receiveResult(scanIntent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, payload(desktop)))
    }

    @Test fun findsPairsAndSendsTheTwoSelectedSpecimensWithTheirPhotos() {
        sendTwoWith { it.pairingPayload() }
        await("已传送 2 条标本到电脑")
        // Only A2 and A3 arrive, keyed by code.
        assertEquals(setOf("A2", "A3"), desktop.received.keys)
        assertEquals("菌A2", desktop.received.getValue("A2").metadata["chinese_name"])
        val received = desktop.received.values.flatMap { it.images.entries }.associate { it.key to it.value }
        // The received photo names and bytes equal the ones seed recorded.
        assertEquals(photos.keys, received.keys)
        photos.forEach { (name, bytes) -> assertArrayEquals(bytes, received[name]) }
        // After a successful send the selection reads 0 of 3; after a refusal it stays at 2 of 3.
        rule.onNodeWithText("0/3").assertExists()
    }

    @Test fun aPayloadWithAnotherFingerprintIsRefusedAndNothingIsSent() {
        // The pin is the real fingerprint reversed, so it no longer matches the certificate.
        sendTwoWith { it.pairingPayload(it.certificateSha256.reversed()) }
        await("未能传送 2 条标本")
        assertTrue(desktop.received.isEmpty())
        rule.onNodeWithText("2/3").assertExists()
    }

    @Test fun aCodeWithAFieldOfTheWrongTypeIsRefusedAndNothingIsSent() {
        // Here endpoint is an object instead of a string.
        sendTwoWith { """{"version": 1, "endpoint": {"host": "192.168.1.20"}}""" }
        // The toast is posted asynchronously, so the loop lets the UI idle before reading the
        // latest one.
        rule.waitUntil(10_000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == "二维码不是有效的 PelleTo 桌面配对码" }
        assertTrue(desktop.received.isEmpty())
        rule.onNodeWithText("2/3").assertExists()
    }
}
