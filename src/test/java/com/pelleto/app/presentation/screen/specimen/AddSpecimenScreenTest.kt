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
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.locale.LocaleStringsProvider
import app.specimen.Specimen
import com.pelleto.app.data.local.AppDatabase
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.TestStore
import com.pelleto.app.data.local.getAll
import com.pelleto.app.data.location.LocationCache
import com.pelleto.app.data.remote.AuthManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import locale.LocalLocaleStrings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "w400dp-h1600dp")
class AddSpecimenScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val context get() = TestStore.context
    private var shown by mutableStateOf(true)

    @Before fun setUp() {
        TestStore.setUp()
        AuthManager.initLightweight(context)
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        LocationCache.lastFix = null
        freshCaptureStore()
    }

    /** The capture store as at the process's start, for this test and the ones after it. */
    @After fun freshCaptureStore() {
        LocalCaptureStore::class.java.getDeclaredField("loadStarted").apply { isAccessible = true }.setBoolean(null, false)
        LocalCaptureStore.draftState.value = null
        LocalCaptureStore.errorState.value = ""
    }

    /** Shows the tab over the stored draft, changed by [edit] first. */
    private fun show(edit: (CaptureDraft) -> CaptureDraft = { it }) {
        runBlocking(Dispatchers.IO) {
            LocalCaptureStore.load(context)
            LocalCaptureStore.flush(context, edit(withTimeout(5_000) { LocalCaptureStore.draftFlow.first { it != null } }!!))
        }
        rule.setContent {
            CompositionLocalProvider(LocalLocaleStrings provides LocaleStringsProvider()) {
                if (shown) AddSpecimenScreen(rememberNavController()) else Text("列表")
            }
        }
    }

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** The activity that the screen started for a result (camera or gallery), as the host sees it. */
    private fun startedForResult(): ShadowActivity.IntentForResult {
        var started: ShadowActivity.IntentForResult? = null
        rule.waitUntil(5_000) { started = shadowOf(rule.activity).nextStartedActivityForResult; started != null }
        return started!!
    }

    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    @Test fun twoPhotosAFixAndAChosenNameAreSubmittedToTheStore() {
        runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(context).openHelper.writableDatabase.execSQL(
            "INSERT INTO fungi (id, chinese_name, latin_name, family, family_chinese, order_latin_name, order_chinese_name, is_medicinal, is_edible, local_updated_at) " +
                "VALUES (1, '美味牛肝菌', 'Boletus edulis', 'Boletaceae', '牛肝菌科', 'Boletales', '牛肝菌目', 0, 1, 0)"
        ) }
        show()
        rule.onNodeWithContentDescription("继续拍照").performClick()
        val camera = startedForResult().intent
        @Suppress("DEPRECATION") val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        context.contentResolver.openOutputStream(output)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        shadowOf(rule.activity).receiveResult(camera, Activity.RESULT_OK, null)
        waitForText("标本照片（1/9）")
        rule.onNodeWithText("从相册选取").performClick()
        val picked = File(context.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(4, 5)) }
        shadowOf(rule.activity).receiveResult(startedForResult().intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitForText("标本照片（2/9）")

        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.123456; longitude = 104.654321; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        rule.onNodeWithText("获取位置").performClick()
        waitForText("30.123456, 104.654321")
        rule.onNodeWithText("填写标本信息", substring = true).performClick()

        field("物种中文名").performTextInput("美味")
        waitForText("Boletus edulis")
        rule.onNodeWithText("Boletus edulis").performClick()
        rule.onNodeWithText("保存标本").performScrollTo().performClick()
        waitForText("继续录入（下一份）")

        val saved = runBlocking(Dispatchers.IO) { LocalRepository(context).getAll() }.single()
        assertEquals(listOf(30.123456, 104.654321), listOf(saved.latitude, saved.longitude))
        assertEquals(listOf("美味牛肝菌", "Boletus edulis", "牛肝菌科"), listOf(saved.chineseName, saved.latinName, saved.familyChineseName))
        assertEquals(2, saved.images?.size)
    }

    @Test fun emptyCodeFutureDateAndLatitudeOutOfRangeAreRefused() {
        show { it.copy(values = mapOf("code" to "MG09999", "date" to "2999-01-01", "location" to """{"latitude":95.0,"longitude":100.0}"""), step = 1) }
        field("标本编号").performTextClearance()
        rule.onNodeWithText("保存标本").performScrollTo().performClick()
        waitForText("标本编号不能为空")
        field("标本编号").performTextInput("MG09999")
        rule.onNodeWithText("保存标本").performScrollTo().performClick()
        waitForText("采集日期不能超过今天")
        field("采集日期").performTextClearance()
        field("采集日期").performTextInput("2020-05-01")
        rule.onNodeWithText("保存标本").performScrollTo().performClick()
        waitForText("纬度必须在 -90 到 90 之间")
        assertEquals(emptyList<Any>(), runBlocking(Dispatchers.IO) { LocalRepository(context).getAll() })
    }

    @Test fun duplicateCodeIsReplacedByANewOneAndSaved() {
        runBlocking(Dispatchers.IO) { LocalRepository(context).insertSpecimen(Specimen(code = "MG00001")) }
        show { it.copy(values = mapOf("code" to "MG00001"), step = 1) }
        rule.onNodeWithText("保存标本").performClick()
        waitForText("编号已存在")
        rule.onNodeWithText("自动生成新编号").performClick()
        rule.onNode(hasSetTextAction() and hasText("MG00001")).assertDoesNotExist()
        rule.onNodeWithText("保存标本").performClick()
        waitForText("继续录入（下一份）")
        assertEquals(2, runBlocking(Dispatchers.IO) { LocalRepository(context).getAll() }.size)
    }

    @Test fun draftSurvivesLeavingAndComingBack() {
        show { it.copy(values = mapOf("code" to "MG00042"), step = 1) }
        field("物种中文名").performTextInput("鸡油菌")
        rule.runOnIdle { shown = false }
        rule.onNodeWithText("列表").assertExists()
        rule.runOnIdle { shown = true }
        field("物种中文名").assertExists()
        rule.onNode(hasSetTextAction() and hasText("鸡油菌")).assertExists()
        rule.onNode(hasSetTextAction() and hasText("MG00042")).assertExists()
    }
}
