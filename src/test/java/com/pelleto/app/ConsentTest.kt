package com.pelleto.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.pelleto.app.data.remote.AuthManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first-start privacy consent: tick to enable Agree, Agree persists, Decline leaves. */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostKeyStore).around(rule)

    @Test
    fun agreeNeedsTheTickAndIsRememberedAcrossStarts() {
        rule.onNodeWithText("同意并继续").assertIsNotEnabled()
        rule.onNodeWithText("我已阅读并同意以上条款").performClick()
        rule.onNodeWithText("同意并继续").assertIsEnabled().performClick()
        rule.waitForIdle()
        assertTrue(AuthManager.isOnboardingDone())
        rule.onNodeWithText("用户协议与隐私政策").assertDoesNotExist()

        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
        rule.onNodeWithText("用户协议与隐私政策").assertDoesNotExist()
    }

    @Test
    fun documentLinksOpenTheDocumentAndDeclineFinishes() {
        rule.onNodeWithText("隐私政策").performClick()
        rule.onNodeWithText("一、我们收集的信息", substring = true).assertExists()
        rule.onNodeWithText("GOT_IT").performClick()
        rule.onNodeWithText("用户协议").performClick()
        rule.onNodeWithText("一、服务条款的确认和接纳", substring = true).assertExists()
        rule.onNodeWithText("GOT_IT").performClick()

        rule.onNodeWithText("不同意并退出").performClick()
        rule.waitForIdle()
        assertTrue(rule.activity.isFinishing)
        assertFalse(AuthManager.isOnboardingDone())
    }
}
