/*
 * Draws a monthly line chart into a DrawScope. Each month becomes a point, and each point rises
 * from the baseline as the animation progress grows. The layers are drawn in order: gradient fill,
 * stroked line, circular markers, then count labels, so each later layer sits on top.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import com.pelleto.app.data.local.MonthlyCount
import com.pelleto.app.presentation.theme.AppColors

/** 月趋示意图绘制（含填充与折线）。 */
class MonthlyTrendChartDraw(
    private val maxCount: Int,
    private val animProgress: MutableFloatState,
    private val textMeasurer: TextMeasurer,
    private val valueStyle: TextStyle,
    private val allMonths: List<MonthlyCount>
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope): Unit = with(scope) {
        val padLeft = 28.dp.toPx()
        val padRight = 28.dp.toPx()
        val padTop = 24.dp.toPx()
        val padBottom = 30.dp.toPx()
        // The plot area is the canvas minus the fixed padding on each side.
        val chartW = size.width - padLeft - padRight
        val chartH = size.height - padTop - padBottom

        val points = allMonths.mapIndexed { i, item ->
            val x = padLeft + (i.toFloat() / 11f) * chartW
            // A count equal to maxCount reaches padTop, and zero sits on the baseline. For
            // example, count 5, maxCount 10 and chartH 200 give padTop+100.
            val y = padTop + (1f - (item.count.toFloat() / maxCount)) * chartH
            Offset(x, y)
        }
        val animPoints = points.map { p ->
            Offset(p.x, padTop + chartH + (p.y - padTop - chartH) * animProgress.floatValue)
        }
        val baseline = padTop + chartH
        val fillPath = Path()
        // The fill polygon starts at the left baseline, follows the points, drops to the baseline
        // under the last point and then closes.
        fillPath.moveTo(padLeft, baseline)
        animPoints.forEach { fillPath.lineTo(it.x, it.y) }
        fillPath.lineTo(animPoints.last().x, baseline)
        fillPath.close()
        drawPath(
            path = fillPath,
            brush = Brush.verticalGradient(
                colors = listOf(
                    AppColors.Accent.copy(alpha = 0.18f),
                    AppColors.Accent.copy(alpha = 0.02f)
                )
            )
        )
        val linePath = Path()
        animPoints.forEachIndexed { i, p ->
            if (i == 0) linePath.moveTo(p.x, p.y) else linePath.lineTo(p.x, p.y)
        }
        drawPath(
            path = linePath,
            color = AppColors.Accent,
            style = Stroke(
                width = 2.5.dp.toPx(),
                cap = StrokeCap.Round,
                join = StrokeJoin.Round
            )
        )
        allMonths.forEachIndexed { i, item ->
            val center = animPoints[i]
            // A white disc under an accent ring of the same radius hides the line inside each
            // marker.
            drawCircle(color = Color.White, radius = 5.dp.toPx(), center = center)
            drawCircle(
                color = AppColors.Accent,
                radius = 5.dp.toPx(),
                center = center,
                style = Stroke(width = 2.5.dp.toPx())
            )
            // Months with a zero count get no label.
            if (item.count > 0) {
                val layout = textMeasurer.measure(item.count.toString(), valueStyle)
                drawText(
                    textLayoutResult = layout,
                    brush = SolidColor(valueStyle.color),
                    topLeft = Offset(
                        x = center.x - layout.size.width / 2f,
                        y = center.y - 5.dp.toPx() - layout.size.height
                    )
                )
            }
        }
    }
}
