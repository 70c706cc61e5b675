/*
 * Draws an animated bar chart of per-range counts under a heading, with one rounded bar per
 * RangeCount in an evenly split slot and heights scaled against the largest count. Each count is
 * printed above its bar and each range label below the baseline. A one-shot Animatable goes from 0
 * to 1 and copies each value into a float state. The Canvas reads that state while drawing, so
 * every frame redraws the bars at a growing share of full height.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.data.local.RangeCount
import com.pelleto.app.presentation.theme.AppColors
import kotlin.math.min

@Composable
fun ColumnScope.AltitudeChartContent(altitudeDistribution: List<RangeCount>) {
    Text(
        text = "海拔分布柱状图",
        fontSize = 16.sp, fontWeight = FontWeight.Bold, color = AppColors.TextPrimary,
    )
    Spacer(Modifier.height(16.dp))
    // The floor of 1 keeps the height ratio finite: an empty list or all-zero counts give 1, and
    // counts 3 and 6 give 6.
    val maxCount = altitudeDistribution.maxOfOrNull { it.count }?.coerceAtLeast(1) ?: 1
    val barProgress = remember { mutableFloatStateOf(0f) }
    val barScale = remember { Animatable(0f) }
    // Keyed on Unit, the grow-in runs once when this content enters composition and does not
    // restart when the list changes.
    LaunchedEffect(Unit) {
        barScale.animateTo(
            1f,
            animationSpec = tween(800, easing = FastOutSlowInEasing),
        ) {
            // Writing the frame's value into state read by the draw block makes the Canvas redraw
            // on each frame.
            barProgress.floatValue = value
        }
    }
    val textMeasurer = rememberTextMeasurer()
    val labelStyle = TextStyle(
        fontSize = 10.sp,
        color = AppColors.TextSecondary,
        fontWeight = FontWeight.Medium,
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp),
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val chartLeft = 0f
            val chartRight = size.width
            // Leaves 24px under the baseline for the range labels, which start 6px below it.
            val chartBottom = size.height - 24f
            // Each count label sits above its bar, so the top keeps room for one label.
            val countStyle = labelStyle.copy(fontWeight = FontWeight.Bold, color = AppColors.TextSecondary, fontSize = 10.sp)
            val countHeight = textMeasurer.measure("0", countStyle).size.height
            val chartTop = 10f + countHeight
            val chartHeight = chartBottom - chartTop
            // Uses 55% of each slot's width, clamped to 20–40px: a 600px canvas with 5 ranges
            // gives 66, so bars are 40 wide.
            val barWidth = maxOf(
                20f,
                minOf(40f, (chartRight - chartLeft) / altitudeDistribution.size * 0.55f),
            )

            altitudeDistribution.forEachIndexed { index, rc ->
                val barX = chartLeft + (chartRight - chartLeft) * (index + 0.5f) / altitudeDistribution.size - barWidth / 2
                val totalBarH = chartHeight * (rc.count / maxCount.toFloat())
                val animatedBarH = totalBarH * barProgress.floatValue
                val radius = min(8f, barWidth / 2)

                // barWidth is at least 20, so radius is 8 and every bar, even a zero count or the
                // first frame, stays at least 16px tall.
                val effectiveBarH = maxOf(animatedBarH, radius * 2f)

                drawRoundRect(
                    color = AppColors.BarColor,
                    topLeft = Offset(barX, chartBottom - effectiveBarH),
                    size = Size(barWidth, effectiveBarH),
                    cornerRadius = CornerRadius(radius, radius),
                )

                drawText(
                    textMeasurer = textMeasurer,
                    text = "${rc.count}",
                    topLeft = Offset(
                        barX + barWidth / 2 - 5f,
                        chartBottom - effectiveBarH - 4f - countHeight,
                    ),
                    style = countStyle,
                )

                drawText(
                    textMeasurer = textMeasurer,
                    text = rc.range,
                    topLeft = Offset(barX - 2f, chartBottom + 6f),
                    style = labelStyle.copy(fontSize = 9.sp),
                )
            }
        }
    }
}
