package com.pelleto.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start, as the README runs it: Robolectric creates App and MainActivity from the
 * manifest, the first screen is composed, its text is printed and a screenshot is written.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartTest {
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostKeyStore).around(rule)

    @Test
    fun firstStartShowsTheConsentOverTheFirstScreen() {
        rule.waitForIdle()
        rule.onNodeWithText("用户协议与隐私政策").assertExists()
        println("Visible text:\n" + visibleTexts(rule).joinToString("\n"))
        val file = File("target/screenshots/start.png")
        writeScreenshot(rule.activity, file)
        println("Screenshot: " + file.absolutePath)
    }
}
