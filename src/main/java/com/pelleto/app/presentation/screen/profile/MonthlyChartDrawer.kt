/*
 * Draws an animated line chart with a gradient area fill of monthly counts, and the class is
 * itself a (DrawScope) -> Unit, so it can be passed as a draw lambda. Each call scales allMonths
 * against maxCount into canvas points, lifts them from the baseline by animProgress, then paints
 * the fill, the line and the labelled dots in that order, so later layers sit on top.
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

class MonthlyChartDrawer(
    private val maxCount: Int,
    private val animProgress: MutableFloatState,
    private val textMeasurer: TextMeasurer,
    private val labelStyle: TextStyle,
    private val allMonths: List<MonthlyCount>
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope): Unit = with(scope) {
        val padLeft = 24.dp.toPx()
        val padRight = 24.dp.toPx()
        val padTop = 20.dp.toPx()
        val padBottom = 28.dp.toPx()
        val strokeW = 2.dp.toPx()
        val dotR = 4.dp.toPx()

        // The x step is i / 11f, so with twelve months index 0 lands on padLeft and index 11 lands
        // on padLeft + chartW.
        val chartW = scope.size.width - padLeft - padRight
        val chartH = scope.size.height - padTop - padBottom

        // Build final points in canvas coordinates
        val chartPts = allMonths.mapIndexed { i, item ->
            val x = padLeft + (i / 11f) * chartW
            // Higher counts sit higher on the canvas: with maxCount 10 and chartH 200, a count of
            // 5 gives padTop + 100, a count of 10 gives padTop, and 0 gives the baseline.
            val y = padTop + (1f - item.count.toFloat() / maxCount) * chartH
            Offset(x, y)
        }

        // Animate y-coordinates from bottom of chart area up to final position
        val animPts = chartPts.map { pt ->
            Offset(pt.x, (padTop + chartH) + (pt.y - (padTop + chartH)) * animProgress.floatValue)
        }

        // At animProgress 0 every animated point sits on this baseline, and at 1 it sits on its
        // chartPts y; 0.5 puts it halfway between.
        val baseline = padTop + chartH

        // Area fill path (animating upward)
        val areaPath = Path().apply {
            moveTo(padLeft, baseline)
            animPts.forEach { lineTo(it.x, it.y) }
            // Dropping to the baseline under the last point closes the fill along the chart floor;
            // animPts.last() needs allMonths to be non-empty.
            lineTo(animPts.last().x, baseline)
            close()
        }
        val areaBrush = Brush.verticalGradient(
            colors = listOf(AppColors.primary.copy(alpha = 0.15f), AppColors.primary.copy(alpha = 0.01f)),
        )
        scope.drawPath(areaPath, areaBrush)

        // Line path (animating upward)
        val linePath = Path().apply {
            animPts.forEachIndexed { i, pt ->
                if (i == 0) moveTo(pt.x, pt.y) else lineTo(pt.x, pt.y)
            }
        }
        scope.drawPath(
            linePath,
            color = AppColors.primary,
            style = Stroke(width = strokeW, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )

        // Dots, number labels move with animPts
        allMonths.forEachIndexed { i, item ->
            val center = animPts[i]

            // The white fill is drawn before the ring, so it hides the line where it passes
            // through the dot.
            scope.drawCircle(color = Color.White, radius = dotR, center = center)
            scope.drawCircle(
                color = AppColors.primary,
                radius = dotR,
                center = center,
                style = Stroke(width = strokeW),
            )

            // Zero counts get no label; other labels are centred on the dot with their bottom edge
            // dotR above its centre.
            if (item.count > 0) {
                val textResult = textMeasurer.measure(text = item.count.toString(), style = labelStyle)
                scope.drawText(
                    textLayoutResult = textResult,
                    brush = SolidColor(labelStyle.color),
                    topLeft = Offset(
                        x = center.x - textResult.size.width / 2f,
                        y = center.y - dotR - textResult.size.height,
                    ),
                )
            }
        }
    }
}
