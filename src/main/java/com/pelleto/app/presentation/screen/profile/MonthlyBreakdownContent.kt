/*
 * Lays out a titled month-by-month list inside the caller's column, one row per entry of allMonths
 * with a month label, a change arrow against the previous entry, the count and a bar scaled
 * against maxCount. Both values are captured at construction and drawn when invoke is called with
 * a ColumnScope. Rows keep the order of allMonths, and thin dividers separate neighbouring rows.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.data.local.MonthlyCount
import com.pelleto.app.presentation.theme.AppColors

/**
 * Content of the monthly breakdown StatsCard in MonthlyTab.
 */
class MonthlyBreakdownContent(
    private val allMonths: List<MonthlyCount>,
    private val maxCount: Int,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Everything below runs with the caller's ColumnScope as receiver, so the title, spacer
        // and rows stack in that column.
        with(scope) {

        Text(
            text = "逐月明细",
            color = AppColors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // Labels are picked by list position, not by any field of the item, so the first entry
        // always gets the first label; a thirteenth entry falls back to the label built from index
        // + 1.
        val monthLabels = listOf("1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月")

        // prev is the preceding entry's count, or 0 for the first row, whose arrow is hidden
        // anyway.
        allMonths.forEachIndexed { index, item ->
            val prev = if (index > 0) allMonths[index - 1].count else 0
            // For prev 5 and count 3, diff is -2, giving a down arrow in the negative colour;
            // equal counts give a right arrow in the neutral colour.
            val diff = item.count - prev

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // 月份标签
                val label = monthLabels.getOrElse(index) { "${index + 1}月" }
                Text(
                    text = label,
                    color = AppColors.textPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.width(40.dp),
                )

                Spacer(modifier = Modifier.width(8.dp))

                // 变化量
                if (index > 0 && (item.count > 0 || prev > 0)) {
                    // Reached only from the second row on, and only when at least one of the two
                    // counts is above zero, so two zero months in a row show no arrow.
                    val arrow = when {
                        diff > 0 -> "↑"
                        diff < 0 -> "↓"
                        else -> "→"
                    }
                    val diffColor = when {
                        diff > 0 -> AppColors.positive
                        diff < 0 -> AppColors.negative
                        else -> AppColors.neutral
                    }
                    Text(
                        text = arrow,
                        color = diffColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                } else {
                    // Takes the place of the arrow and its 6dp gap so the count column lines up
                    // roughly with rows that show an arrow.
                    Spacer(modifier = Modifier.width(18.dp))
                }

                // 完成数量
                Text(
                    text = "${item.count} 份",
                    color = AppColors.textPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.width(48.dp),
                )

                Spacer(modifier = Modifier.width(8.dp))

                // 迷你进度条
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(6.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(AppColors.trackColor),
                ) {
                    // Progress is this count as a fraction of maxCount, e.g. 30 of 60 gives 0.5;
                    // the enclosing Box takes the remaining row width and paints the track behind
                    // the bar.
                    AnimatedProgressBar(
                        progress = item.count.toFloat() / maxCount,
                        color = AppColors.positive,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(6.dp),
                    )
                }
            }

            // Skipping the last index puts dividers only between rows, never after the final one.
            if (index < allMonths.size - 1) {
                HorizontalDivider(
                    color = AppColors.primaryColor,
                    thickness = 0.5.dp,
                    modifier = Modifier.padding(vertical = 2.dp),
                )
            }
        }
}
    }
}
