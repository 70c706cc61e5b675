package com.pelleto.app.presentation.screen.profile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.specimen.Specimen
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.PlainAndroidKeyStore
import com.pelleto.app.data.local.TestStore
import java.security.Security
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StatsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Before fun setUp() = TestStore.setUp()

    private fun show(text: String) {
        rule.setContent { StatsScreen(rememberNavController()) }
        waitFor(text)
    }

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun tab(title: String, vararg texts: String) {
        rule.onNodeWithText(title).performClick()
        texts.forEach { rule.onNodeWithText(it, substring = true).assertExists() }
    }

    @Test fun eachTabShowsTheCountsOfTheSavedSpecimens() {
        fun saved(date: String, substrate: String, altitude: String?, province: String, lat: Double, family: String, value: String?) =
            Specimen(collectDate = date, substrate = substrate, altitude = altitude, province = province,
                latitude = lat, longitude = 102.7, family = family, value = value)
        runBlocking(Dispatchers.IO) {
            listOf(
                saved("2024-05-10", "腐木", "300", "云南", 25.0, "多孔菌科", "食用"),
                saved("2024-05-20", "腐木", "1200", "云南", 25.1, "多孔菌科", "有毒"),
                saved("2024-05-28", "腐木", "2500", "四川", 30.6, "多孔菌科", "食用"),
                saved("2024-08-03", "土壤", null, "云南", 24.9, "红菇科", null),
            ).forEach { LocalRepository(TestStore.context).insertSpecimen(it) }
        }
        show("采集概览")
        tab("概览", "4", "多孔菌科")
        tab("月度", "5月采集量最高，共 3 份")
        tab("基物", "75%", "25%")
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // The second substrate's quarter of the donut, in the palette's second colour.
        assertTrue(pixels.count { it == colorPalette[1].toArgb() } > 1000)
        tab("季节", "🌸 春季", "3", "1")
        tab("海拔", "未记录海拔：1 份")
        rule.onAllNodesWithText("1 份").assertCountEquals(3)
        tab("价值", "包含 1 份毒菌标本")
        tab("热力图", "4 个有效坐标", "云南", "四川")
    }

    @Test fun emptyStoreShowsEmptyState() = show("暂无统计数据")

    @Test fun failedLoadShowsErrorAndRetryReloads() {
        Security.removeProvider("AndroidKeyStore") // no key store: the database can't be opened
        show("统计加载失败")
        Security.addProvider(PlainAndroidKeyStore())
        rule.onNodeWithText("重试").performClick()
        waitFor("暂无统计数据")
    }
}
