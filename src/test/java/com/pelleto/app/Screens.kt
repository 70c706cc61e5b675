package com.pelleto.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.pelleto.app.data.local.TestStore
import java.io.File
import org.junit.rules.ExternalResource

/** Every text that the composed windows (the activity and its dialogs) show, in tree order. */
fun visibleTexts(rule: ComposeTestRule): List<String> =
    rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes()
        .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

/** Draws the activity's window and any dialog windows over it (centred, dimmed behind) to a PNG. */
fun writeScreenshot(activity: Activity, file: File) {
    val decor = activity.window.decorView
    val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    decor.draw(canvas)
    WindowManagerGlobal.getInstance().windowViews.filter { it !== decor && it.width > 0 }.forEach { view ->
        canvas.drawColor(Color.argb(100, 0, 0, 0))
        canvas.save()
        canvas.translate((decor.width - view.width) / 2f, (decor.height - view.height) / 2f)
        view.draw(canvas)
        canvas.restore()
    }
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/**
 * The host side of a start: the device's key store stood in (Robolectric has none) and Compose's
 * dispatcher resumed before the activity is launched. Chain it outside the compose rule.
 */
object HostKeyStore : ExternalResource() {
    override fun before() {
        TestStore.setUp()
        resumeComposeDispatcher()
    }
}

/** Ticks the first-start consent and agrees, as a user does. */
fun agreeToConsent(rule: ComposeTestRule) {
    rule.onNodeWithText("我已阅读并同意以上条款").performClick()
    rule.onNodeWithText("同意并继续").performClick()
    rule.waitForIdle()
}
