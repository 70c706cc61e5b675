package com.pelleto.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import java.io.File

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
