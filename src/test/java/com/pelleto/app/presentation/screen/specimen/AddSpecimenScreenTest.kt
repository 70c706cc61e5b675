/*
 * Drives the add tab (tab_add) of the running app through Robolectric, standing in for the camera,
 * gallery and GPS by answering the screen's started-for-result intents and simulating a location.
 * Each test grants permissions and may persist a draft before opening the tab, because the tab
 * loads whatever the store holds. It then fills fields, saves through save() and checks the
 * repository and the list. Refusals show as snackbars, which must clear before the next save.
 */
package com.pelleto.app.presentation.screen.specimen

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.specimen.Specimen
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.local.TestStore
import com.pelleto.app.data.local.getAll
import com.pelleto.app.data.location.LocationCache
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** Tab 1 from the program's start: the camera, gallery and GPS are the host's, supplied here. */
@RunWith(RobolectricTestRunner::class)
class AddSpecimenScreenTest : FromSpecimenList() {
    /**
     * Read through TestStore on each access rather than kept in the test instance.
     */
    private val context get() = TestStore.context

    /**
     * The fungus row lets typing 美味 in the Chinese-name field bring up Boletus edulis as a
     * suggestion in the first test.
     */
    override fun seed() = seedFungus()

    /** A fix cached by an earlier test is not this device's. */
    @Before fun noCachedFix() { LocationCache.lastFix = null }

    /** Tab 1 with the device's permissions granted; a saved [draft] is what it then loads. */
    private fun openTab(draft: CaptureDraft? = null) {
        // Granting CAMERA and ACCESS_FINE_LOCATION on the shadow application beforehand means no
        // permission request interrupts the camera or location steps.
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // The draft is persisted before the tab is opened, so the screen finds it when it loads.
        if (draft != null) io { LocalCaptureStore.persistDraft(context, draft) }
        rule.onNodeWithTag("tab_add").performClick()
        // Waits up to 5 s for draftFlow to hold a draft, even when none was persisted here; field
        // lookups before that could race the load.
        rule.waitUntil(5_000) { LocalCaptureStore.draftFlow.value != null }
    }

    /** The form's field labelled [label], scrolled into view as a user does. */
    private fun field(label: String) = (hasSetTextAction() and hasText(label)).let {
        // performScrollToNode brings the field into view inside the single scrollable container.
        // onNode then fails if more than one editable node carries the label text.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(it)
        rule.onNode(it)
    }
    /**
     * The save button can lie below the visible part of the form, so the form is scrolled to it
     * before the click.
     */
    private fun save() = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("保存标本")).also { rule.onNodeWithText("保存标本").performClick() }

    /** The activity that the screen started for a result (camera or gallery), as the host sees it. */
    private fun startedForResult(): ShadowActivity.IntentForResult {
        var started: ShadowActivity.IntentForResult? = null
        // nextStartedActivityForResult hands back each started intent once, so the value is
        // captured inside the poll; a second call would return the next launch, not this one.
        rule.waitUntil(5_000) { started = shadowOf(rule.activity).nextStartedActivityForResult; started != null }
        return started!!
    }

    @Test fun twoPhotosAFixAndAChosenNameAreSavedAndListed() {
        openTab()
        rule.onNodeWithContentDescription("继续拍照").performClick()
        val camera = startedForResult().intent
        // The camera is given a Uri to write into. The test writes three bytes there itself, as a
        // camera would, and then returns RESULT_OK with no data.
        @Suppress("DEPRECATION") val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        context.contentResolver.openOutputStream(output)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        shadowOf(rule.activity).receiveResult(camera, Activity.RESULT_OK, null)
        // The counter reads 1 of at most 9 photos once the camera result is taken.
        await("标本照片（1/9）")
        rule.onNodeWithText("从相册选取").performClick()
        val picked = File(context.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(4, 5)) }
        // Unlike the camera, the gallery answers with a file Uri in the result's data.
        shadowOf(rule.activity).receiveResult(startedForResult().intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        await("标本照片（2/9）")

        // The simulated fix carries the current wall time and elapsed realtime, so it is as new as
        // the moment of the request.
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.123456; longitude = 104.654321; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        rule.onNodeWithText("获取位置").performScrollTo().performClick()
        // Coordinates are shown with six decimals, matching the simulated 30.123456, 104.654321.
        await("30.123456, 104.654321")
        // Moves from the capture step to the form step.
        rule.onNodeWithText("填写标本信息", substring = true).performScrollTo().performClick()
        field("物种中文名").performTextInput("美味")
        // The suggestion comes from the seeded fungus row. Choosing it fills the Chinese, Latin
        // and family names checked below, although only 美味 was typed.
        await("Boletus edulis")
        rule.onNodeWithText("Boletus edulis").performClick()
        save()
        // This prompt appears only after the save went through.
        await("继续录入（下一份）")

        // single() fails unless exactly one specimen was stored.
        val saved = io { repo.getAll() }.single()
        assertEquals(listOf(30.123456, 104.654321), listOf(saved.latitude, saved.longitude))
        assertEquals(listOf("美味牛肝菌", "Boletus edulis", "牛肝菌科"), listOf(saved.chineseName, saved.latinName, saved.familyChineseName))
        assertEquals(2, saved.images?.size)
        rule.onNodeWithTag("tab_my_specimens").performClick()
        // The screen generated the code, so it is read back from the store before the test looks
        // for it in the list.
        await(saved.code!!)
        rule.onNodeWithText("美味牛肝菌", substring = true).assertExists()
    }

    /** Saving is refused with [message]; the snackbar, which lies over the button, is let go. */
    private fun refusedWith(message: String) {
        save()
        await(message)
        awaitGone(message)
    }

    /** A draft kept with a latitude out of range (as a restore can bring back) on the form step. */
    @Test fun emptyCodeFutureDateAndLatitudeOutOfRangeAreRefused() {
        // step = 1 opens the form directly. The stored location carries latitude 95, outside
        // -90..90, a value the form itself never entered.
        openTab(CaptureDraft(values = mapOf("code" to "MG09999", "location" to """{"latitude":95.0,"longitude":100.0}"""), step = 1))
        // Each refusal is corrected before the next save, so the three checks are met in turn:
        // empty code, then a date after today, then the latitude.
        field("标本编号").performTextClearance()
        refusedWith("标本编号不能为空")
        field("标本编号").performTextInput("MG09999")
        field("采集日期").performTextClearance()
        field("采集日期").performTextInput("2999-01-01")
        refusedWith("采集日期不能超过今天")
        field("采集日期").performTextClearance()
        field("采集日期").performTextInput("2020-05-01")
        refusedWith("纬度必须在 -90 到 90 之间")
        // None of the three saves wrote a specimen.
        assertEquals(emptyList<Any>(), io { repo.getAll() })
    }

    @Test fun duplicateCodeIsReplacedByANewOneAndSaved() {
        // A specimen with the draft's code already exists.
        io { repo.insertSpecimen(Specimen(code = "MG00001")) }
        openTab(CaptureDraft(values = mapOf("code" to "MG00001"), step = 1))
        save()
        await("编号已存在")
        // Chosen from the duplicate notice, this replaces MG00001 in the field with a newly
        // generated code.
        rule.onNodeWithText("自动生成新编号").performClick()
        field("标本编号").assert(!hasText("MG00001"))
        save()
        await("继续录入（下一份）")
        // Two specimens: the seeded MG00001 and the one saved under the new code.
        assertEquals(2, io { repo.getAll() }.size)
    }

    @Test fun draftSurvivesSwitchingTabs() {
        openTab(CaptureDraft(values = mapOf("code" to "MG00042"), step = 1))
        field("物种中文名").performTextInput("鸡油菌")
        rule.onNodeWithTag("tab_scan").performClick()
        // Confirms the form really left the screen, so the values found afterwards were restored
        // rather than still shown.
        rule.onNode(hasSetTextAction() and hasText("物种中文名")).assertDoesNotExist()
        rule.onNodeWithTag("tab_add").performClick()
        // field matches by text, so the typed name and the draft's code are each found as a
        // field's content.
        field("鸡油菌").assertExists()
        field("MG00042").assertExists()
    }
}
