package com.pelleto.app.presentation.screen.specimen

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.locale.LocaleStringsProvider
import app.specimen.Specimen
import app.specimen.SpecimenImage
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.TestStore
import com.pelleto.app.data.local.getById
import com.pelleto.app.data.location.GEOCODER_URL_PROPERTY
import geocoder.GeocoderStub
import java.io.File
import kotlinx.coroutines.Dispatchers
import locale.LocalLocaleStrings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditSpecimenScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val geocoder = GeocoderStub(0)
    private val repo get() = LocalRepository(TestStore.context)
    private val photoDir get() = File(TestStore.context.filesDir, "specimen_images").apply { mkdirs() }
    private val photos get() = listOf(File(photoDir, "a.jpg"), File(photoDir, "b.jpg"))
    private var savedId = 0
    private lateinit var saved: Specimen

    /** A saved specimen with two photos, opened for edit from a list stand-in. */
    @Before fun openForEdit() {
        TestStore.setUp()
        System.setProperty(GEOCODER_URL_PROPERTY, geocoder.url())
        photos.forEach { it.writeBytes(byteArrayOf(1, 2)) }
        savedId = io { repo.insertSpecimen(Specimen(code = "E01", collectorName = "张三", collectDate = "2024-05-01",
            collectLocation = "四川省成都市青羊区少城街道", latitude = 30.57, longitude = 104.07,
            images = photos.map { SpecimenImage(imageUrl = Uri.fromFile(it).toString()) })).toInt() }
        saved = io { repo.getById(savedId)!! }
        lateinit var nav: NavHostController
        rule.setContent {
            nav = rememberNavController()
            CompositionLocalProvider(LocalLocaleStrings provides LocaleStringsProvider()) {
                NavHost(nav, "list") {
                    composable("list") { Text("list") }
                    composable("edit_specimen/{id}") { EditSpecimenScreen(nav, it.arguments!!.getString("id")!!.toInt()) }
                }
            }
        }
        rule.runOnIdle { nav.navigate("edit_specimen/$savedId") }
        await("张三")
    }

    @After fun stop() = geocoder.stop()

    private fun await(text: String) = rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    @Test fun fieldsCoordinatesAndPhotosAreSaved() {
        field("采集人").performTextReplacement("李四")
        field("中文名").performTextReplacement("鸡油菌")
        field("纬度").performTextReplacement("25.04")
        field("经度").performTextReplacement("102.72")
        rule.onNodeWithText("查询地址").tap()
        await("云南省昆明市五华区华山街道")
        rule.onAllNodesWithContentDescription("移除照片")[0].tap()
        await("共 1 张")
        assertTrue(!photos[0].exists() && photos[1].exists())
        val tiles = rule.onNodeWithText("标本照片").onParent().onChildren().filter(hasClickAction())
        tiles[tiles.fetchSemanticsNodes().size - 1].tap()
        val picked = File(TestStore.context.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(3, 4)) }
        val activity = shadowOf(rule.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        await("共 2 张")
        rule.onNodeWithText("保存修改").tap()
        await("list")
        val stored = io { repo.getById(savedId)!! }
        assertEquals(listOf("E01", "2024-05-01", "李四", "鸡油菌", 25.04, 102.72, "云南省昆明市五华区华山街道", "云南省"),
            stored.run { listOf(code, collectDate, collectorName, chineseName, latitude, longitude, collectLocation, province) })
        assertEquals(Uri.fromFile(photos[1]).toString(), stored.images!![0].imageUrl)
        assertEquals(listOf<Byte>(3, 4), File(Uri.parse(stored.images!![1].imageUrl).path!!).readBytes().toList())
        assertEquals(2, stored.images!!.size)
    }

    @Test fun outOfRangeLatitudeAndFutureDateAreRefused() {
        field("纬度").performTextReplacement("95")
        rule.onNodeWithText("保存修改").tap()
        await("纬度超出有效范围(-90°~90°)")
        field("纬度").performTextReplacement("30.57")
        rule.onNodeWithContentDescription("选择日期").tap()
        rule.onNodeWithContentDescription("text input mode", substring = true).tap()
        rule.onNode(hasSetTextAction() and hasText("Date", substring = true)).performTextInput("12312099")
        rule.onNodeWithText("确定").tap()
        await("2099-12-31")
        rule.onNodeWithText("保存修改").tap()
        await("采集日期不能是未来时间")
        assertEquals(saved, io { repo.getById(savedId) })
    }
}
