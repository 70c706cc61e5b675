/*
 * Draws a ring of arcs, one per NameCount, each sized by its share of total and scaled by the
 * progress read from animProgress. It then draws the total and a caption in the centre. As a
 * DrawScope lambda it runs on every draw, so the arcs follow the current progress value.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.data.local.NameCount
import com.pelleto.app.presentation.theme.AppColors

class DonutChartDrawAction(
    private val substrateCounts: List<NameCount>, private val total: Int,
    private val donutTextMeasurer: TextMeasurer, private val animProgress: MutableFloatState
) : (DrawScope) -> Unit { override fun invoke(scope: DrawScope) {
    val stroke = with(scope) { 32.dp.toPx() }
    val cx = scope.size.width / 2f; val cy = scope.size.height / 2f
    // The radius leaves room for half the stroke plus 10dp. For example, on a 200x200 px canvas at
    // density 1: 100 - 16 - 10 = 74.
    val r = minOf(cx, cy) - stroke / 2f - with(scope) { 10.dp.toPx() }
    // Arcs start at the top of the circle and run clockwise
    var startAngle = -90f
    substrateCounts.forEachIndexed { idx, nc ->
        val sweep = nc.count.toFloat() / total * 360f
        // At progress 0.5 those sweeps are drawn as 135 and 45 degrees.
        val anim = sweep * animProgress.floatValue
        // Colors cycle through colorPalette by index, so the first entry is reused after the
        // palette runs out.
        val color = colorPalette.getOrElse(idx % colorPalette.size) { AppColors.Primary }
        scope.drawArc(color, startAngle, anim, false, topLeft = Offset(cx - r, cy - r), size = Size(r * 2, r * 2),
            style = Stroke(width = stroke, cap = StrokeCap.Butt))
        // Advancing by the animated sweep rather than the full one keeps the arcs touching
        // throughout the animation; in the example, the second arc starts at 45 degrees.
        startAngle += anim
    }
    val totalStyle = TextStyle(color = AppColors.TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
    val totalResult = donutTextMeasurer.measure("$total", totalStyle)
    scope.drawText(totalResult, brush = SolidColor(totalStyle.color),
        topLeft = Offset(cx - totalResult.size.width / 2f, cy - totalResult.size.height / 2f - with(scope) { 8.dp.toPx() }))
    val labelStyle = TextStyle(color = AppColors.TextSecondary, fontSize = 11.sp)
    val labelResult = donutTextMeasurer.measure("总采集", labelStyle)
    scope.drawText(labelResult, brush = SolidColor(labelStyle.color),
        topLeft = Offset(cx - labelResult.size.width / 2f, cy + with(scope) { 4.dp.toPx() }))
} }
