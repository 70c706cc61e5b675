/*
 * Draws a vertical bar chart of counts per altitude range onto a Compose canvas, with each bar's
 * count above it and its range label below. An instance is passed wherever a DrawScope lambda is
 * expected. Every draw reads animProgress, so bar heights scale with whatever value the animation
 * has stored there, and maxCount sets the count that fills the full chart height.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import com.pelleto.app.data.local.RangeCount
import com.pelleto.app.presentation.theme.AppColors

class AltitudeBarChartDrawer(
    private val maxCount: Int,
    private val animProgress: MutableFloatState,
    private val textMeasurer: TextMeasurer,
    private val labelStyle: TextStyle,
    private val altitudeDistribution: List<RangeCount>,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        with(scope) {
            // The margins are 40 dp left, 20 dp right, 16 dp top and 44 dp bottom, and the bottom
            // margin leaves room for the two-line range labels.
            val labelWidthPx = 40.dp.toPx()
            val chartStartX = labelWidthPx
            val chartEndX = scope.size.width - 20.dp.toPx()
            val chartTopY = 16.dp.toPx()
            val chartBottomY = scope.size.height - 44.dp.toPx()
            val chartWidth = chartEndX - chartStartX
            val chartHeight = chartBottomY - chartTopY

            val barGroupCount = altitudeDistribution.size
            // For example, 4 ranges on a 320 px wide plot give 80 px groups, 20 px of spacing, 60
            // px bars and a 10 px gap on each side. An empty distribution draws nothing, because
            // the loop below has no items.
            val groupWidth = chartWidth / barGroupCount
            // A quarter of each group is spacing, split evenly on both sides of the bar
            val barSpacing = groupWidth * 0.25f
            val barWidth = groupWidth - barSpacing
            val barGap = barSpacing / 2f

            altitudeDistribution.take(barGroupCount).forEachIndexed { index, (range, count) ->
                val barHeight = (count.toFloat() / maxCount) * chartHeight
                val animatedHeight = barHeight * animProgress.floatValue
                val barX = chartStartX + index * groupWidth + barGap
                // Bars grow upward from the baseline at chartTopY + chartHeight, so the top edge
                // rises as progress increases.
                val barY = chartTopY + chartHeight - animatedHeight

                drawRoundRect(
                    brush = Brush.verticalGradient(
                        colors = listOf(AppColors.barGradientStart, AppColors.barGradientEnd)
                    ),
                    topLeft = Offset(barX, barY),
                    size = Size(barWidth, animatedHeight),
                    cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx())
                )

                // Bars with a zero count get no number label.
                if (count > 0) {
                    val countLayout = textMeasurer.measure(
                        text = count.toString(),
                        style = labelStyle
                    )
                    // The label is centred over the bar and sits 4 dp above its current top, so it
                    // rises with the bar.
                    drawText(
                        textLayoutResult = countLayout,
                        brush = SolidColor(labelStyle.color),
                        topLeft = Offset(
                            barX + barWidth / 2f - countLayout.size.width / 2f,
                            barY - countLayout.size.height - 4.dp.toPx()
                        )
                    )
                }

                // A hyphenated range is split across two lines with an en dash and a metre suffix,
                // so "100-200" becomes "100–" above "200m". Any other value gets "m" on a second
                // line.
                val formattedRange = if (range.contains("-")) {
                    range.replace("-", "–\n") + "m"
                } else {
                    "$range\nm"
                }
                val rangeLayout = textMeasurer.measure(
                    text = formattedRange,
                    style = labelStyle
                )
                // The label is centred under the bar, 8 dp below the baseline, and stays fixed
                // while the bar animates.
                drawText(
                    textLayoutResult = rangeLayout,
                    brush = SolidColor(labelStyle.color),
                    topLeft = Offset(
                        barX + barWidth / 2f - rangeLayout.size.width / 2f,
                        chartTopY + chartHeight + 8.dp.toPx()
                    )
                )
            }
        }
    }
}
