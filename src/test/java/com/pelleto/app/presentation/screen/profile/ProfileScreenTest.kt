package com.pelleto.app.presentation.screen.profile

import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.locale.ChineseLocaleStrings
import app.locale.LocaleStringsProvider
import com.pelleto.app.data.remote.AuthManager
import locale.LocalLocaleStrings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = android.app.Application::class)
class ProfileScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private lateinit var nav: NavHostController

    /** The profile routes as the app graph registers them; stats and data_backup are other screens. */
    @Before fun showProfileTab() {
        AuthManager.initLightweight(rule.activity)
        rule.setContent {
            nav = rememberNavController()
            CompositionLocalProvider(LocalLocaleStrings provides LocaleStringsProvider()) {
                NavHost(nav, "profile") {
                    composable("profile") { ProfileScreen(nav) }
                    composable("about_us") { AboutUsScreen(nav) }
                    composable("privacy_policy") { PrivacyPolicyScreen(nav) }
                    composable("stats") { Text("stats") }
                    composable("data_backup") { Text("data_backup") }
                }
            }
        }
    }

    private fun route() = rule.runOnIdle { nav.currentDestination?.route }

    private fun saveSettings(prefix: String, collector: String) {
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performScrollTo().performTextClearance()
        if (prefix.isNotEmpty()) fields[0].performTextInput(prefix)
        fields[1].performScrollTo().performTextClearance()
        fields[1].performTextInput(collector)
        rule.onNodeWithText("保存设置").performScrollTo().performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("设置已保存").fetchSemanticsNodes().isNotEmpty() }
        AuthManager.initLightweight(rule.activity)
    }

    @Test fun prefixIsCutAndUpperCasedAndSavedWithCollector() {
        saveSettings("ab12x", "李四")
        rule.onNode(hasSetTextAction() and hasText("AB12")).assertExists()
        rule.onNodeWithText("预览: AB1200001").assertExists()
        assertEquals("AB12", AuthManager.codePrefix)
        assertEquals("李四", AuthManager.collectorName)
        assertTrue(AuthManager.generateSpecimenCode().startsWith("AB12"))
    }

    @Test fun blankPrefixPreviewsAndCodesWithDefault() {
        saveSettings("", "李四")
        rule.onNodeWithText("预览: MG00001").assertExists()
        assertTrue(AuthManager.generateSpecimenCode().startsWith("MG"))
    }

    @Test fun menuOpensStatsAndDataBackupAndBackReturns() {
        for ((label, target) in listOf("数据统计" to "stats", "数据备份与恢复" to "data_backup")) {
            rule.onNodeWithText(label).performScrollTo().performClick()
            assertEquals(target, route())
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            assertEquals("profile", route())
        }
    }

    @Test fun aboutUsShowsItsTextsAndBackReturns() {
        rule.onNodeWithText("功能介绍").performScrollTo().performClick()
        assertEquals("about_us", route())
        val s = ChineseLocaleStrings
        for (text in listOf(s.aboutUsTitle, s.aboutUsIntro, s.featuresTitle, s.photoFeatureTitle, s.mobileFeatureDesc, s.infoNote)) {
            rule.onNodeWithText(text).assertExists()
        }
        rule.onNodeWithContentDescription("返回").performClick()
        assertEquals("profile", route())
    }

    @Test fun privacyPolicyShowsItsTextsAndBackReturns() {
        rule.onNodeWithText("隐私说明").performScrollTo().performClick()
        assertEquals("privacy_policy", route())
        val s = ChineseLocaleStrings
        for (text in listOf(s.privacyFirstTitle, s.privacyFirstBody, s.privacySecondTitle, s.privacySecondBody)) {
            rule.onNodeWithText(text).assertExists()
        }
        rule.onNodeWithContentDescription("返回").performClick()
        assertEquals("profile", route())
    }
}
