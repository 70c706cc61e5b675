/*
 * Edits a seeded specimen, E01 with two photos on disk, through the running app and checks what is
 * stored and shown afterwards. seed points address lookups at a GeocoderStub through a system
 * property. stop shuts that stub down and restores the default time zone after each test. The
 * tests reach the form from the detail screen or from the list's edit icon, tap nodes through
 * their click action, and compare the repository before and after refused saves.
 */
package com.pelleto.app.presentation.screen.specimen

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.specimen.Specimen
import app.specimen.SpecimenImage
import com.pelleto.app.data.local.TestStore
import com.pelleto.app.data.local.getById
import com.pelleto.app.data.location.GEOCODER_URL_PROPERTY
import geocoder.GeocoderStub
import java.io.File
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditSpecimenScreenTest : FromSpecimenList() {
    private val geocoder = GeocoderStub(0)
    /**
     * A getter, so the folder is created again whenever it is used.
     */
    private val photoDir get() = File(TestStore.context.filesDir, "specimen_images").apply { mkdirs() }
    private val photos get() = listOf(File(photoDir, "a.jpg"), File(photoDir, "b.jpg"))

    /** A specimen with two photos and the fungus row; the address lookups go to the geocoding stand-in. */
    override fun seed() {
        seedFungus()
        System.setProperty(GEOCODER_URL_PROPERTY, geocoder.url())
        photos.forEach { it.writeBytes(byteArrayOf(1, 2)) }
        repo.insertSpecimen(Specimen(code = "E01", collectorName = "张三", collectDate = "2024-05-01",
            collectLocation = "四川省成都市青羊区少城街道", latitude = 30.57, longitude = 104.07,
            images = photos.map { SpecimenImage(imageUrl = Uri.fromFile(it).toString()) }))
    }

    /**
     * Captured when the test instance is built, before any test changes the JVM-wide default zone.
     */
    private val zone = TimeZone.getDefault()

    @After fun stop() {
        geocoder.stop()
        TimeZone.setDefault(zone)
    }

    /**
     * Runs the node's OnClick action directly instead of a touch gesture, so the node needs no
     * position on screen.
     */
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))
    /**
     * [0] picks the first scrollable node when several exist.
     */
    private fun scrollTo(text: String) = rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(text))

    /** List → detail → its edit button → change, save → the detail, then the list, show the new values. */
    @Test fun fieldsCoordinatesAndPhotosAreSavedAndShown() {
        await("E01")
        rule.onNodeWithText("E01").tap()
        shows(hasContentDescription("编辑"))
        // The first node with the edit description is tapped, since onAllNodes may match more than
        // one.
        rule.onAllNodesWithContentDescription("编辑")[0].tap()
        await("张三")
        field("采集人").performTextReplacement("李四")
        field("中文名").performTextReplacement("鸡油菌")
        field("纬度").performTextReplacement("25.04")
        field("经度").performTextReplacement("102.72")
        // The lookup uses the typed 25.04, 102.72 and fills the address from the geocoder stub.
        rule.onNodeWithText("查询地址").tap()
        await("云南省昆明市五华区华山街道")
        // Removing the first photo, a.jpg, leaves one; its file is expected to be gone after
        // saving.
        rule.onAllNodesWithContentDescription("移除照片")[0].tap()
        await("共 1 张")
        val tiles = rule.onNodeWithText("标本照片").onParent().onChildren().filter(hasClickAction())
        // The last clickable child of the photo section's parent is the tile that starts the
        // gallery picker answered below.
        tiles[tiles.fetchSemanticsNodes().size - 1].tap()
        val picked = File(TestStore.context.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(3, 4)) }
        val activity = shadowOf(rule.activity)
        // The picker's intent is taken and answered with the picked file's Uri.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        await("共 2 张")
        rule.onNodeWithText("保存修改").tap()

        shows(hasContentDescription("缩略图第2张"))
        // Coordinates are shown with six decimals: 25.04 appears as 25.040000.
        listOf("李四", "鸡油菌", "25.040000, 102.720000", "云南省昆明市五华区华山街道").forEach(::scrollTo)
        val stored = io { repo.getById(idOf("E01")!!)!! }
        // The date is untouched, while the address and its province come from the lookup.
        assertEquals(listOf("2024-05-01", "云南省昆明市五华区华山街道", "云南省"), stored.run { listOf(collectDate, collectLocation, province) })
        // a.jpg was removed from disk and b.jpg kept.
        assertEquals(listOf(false, true), photos.map { it.exists() })
        // Read back through their Uris, the stored photos hold b.jpg's bytes and then the picked
        // file's, in that order.
        assertEquals(listOf(listOf<Byte>(1, 2), listOf<Byte>(3, 4)), stored.images!!.map { File(Uri.parse(it.imageUrl).path!!).readBytes().toList() })
        rule.onNodeWithContentDescription("返回").tap()
        // The list row joins date and address with a middle dot.
        await("2024-05-01 · 云南省昆明市五华区华山街道")
        rule.onNode(hasText("鸡油菌", substring = true)).assertExists()
    }

    /** Opened from the list's edit icon, on a device behind UTC: nothing out of range or in the future is saved. */
    @Test fun outOfRangeLatitudeAndFutureDateAreRefused() {
        // A zone behind UTC. The expected 2099-12-31 checks that the picked day is not moved back
        // by the offset.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        await("E01")
        // Snapshot taken before editing and compared after both refusals.
        val saved = io { repo.getById(idOf("E01")!!) }
        rule.onNodeWithContentDescription("编辑标本 E01").tap()
        await("张三")
        field("纬度").performTextReplacement("95")
        rule.onNodeWithText("保存修改").tap()
        await("纬度超出有效范围(-90°~90°)")
        field("纬度").performTextReplacement("30.57")
        rule.onNodeWithContentDescription("选择日期").tap()
        rule.onNodeWithContentDescription("text input mode", substring = true).tap()
        // Typed as digits into the picker's text field; the shown 2099-12-31 confirms it was read
        // as the last day of 2099.
        rule.onNode(hasSetTextAction() and hasText("Date", substring = true)).performTextInput("12312099")
        rule.onNodeWithText("确定").tap()
        await("2099-12-31")
        rule.onNodeWithText("保存修改").tap()
        await("采集日期不能是未来时间")
        // Neither refused save changed the stored specimen.
        assertEquals(saved, io { repo.getById(idOf("E01")!!) })
    }

    /** Clearing the Chinese name while the Latin lookup still waits leaves that lookup running. */
    @Test fun latinSuggestionsStillComeAfterTheChineseNameIsCleared() {
        await("E01")
        rule.onNodeWithContentDescription("编辑标本 E01").tap()
        await("张三")
        field("中文名").performTextInput("鸡")
        // With the clock frozen, the Latin lookup started by typing Boletus cannot complete before
        // the Chinese name is cleared.
        rule.mainClock.autoAdvance = false
        field("拉丁学名").performTextInput("Boletus")
        field("中文名").performTextReplacement("")
        rule.mainClock.autoAdvance = true
        // The suggestion reaches the screen only if clearing the Chinese name did not cancel the
        // Latin lookup.
        await("美味牛肝菌")
    }
}
