/*
 * Lists each altitude range as a row with a marker column, the range plus an m suffix, its count,
 * and a track holding a progress bar sized by count over the largest count. The row matching the
 * top count gets a left accent bar and primary colours.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.data.local.RangeCount
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun ColumnScope.AltitudeDetailContent(altitudeDistribution: List<RangeCount>) {
    Text(
        text = "海拔段明细",
        fontSize = 16.sp, fontWeight = FontWeight.Bold, color = AppColors.TextPrimary,
    )
    Spacer(Modifier.height(16.dp))
    // Floored at 1 so the ratio below never divides by zero; empty or all-zero lists give 1.
    val maxCount = altitudeDistribution.maxOfOrNull { it.count }?.coerceAtLeast(1) ?: 1
    // maxByOrNull keeps the first entry with the highest count, so on ties only that range is
    // marked; an empty list gives null.
    val topRange = altitudeDistribution.maxByOrNull { it.count }?.range

    altitudeDistribution.forEachIndexed { index, rc ->
        val isTop = rc.range == topRange
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (isTop) {
                Box(
                    Modifier
                        .width(3.dp)
                        .height(24.dp)
                        .clip(RoundedCornerShape(1.5.dp))
                        .background(AppColors.Primary)
                )
                Spacer(Modifier.width(8.dp))
            } else {
                // 11dp equals the 3dp accent plus its 8dp gap, which keeps the range column
                // aligned with the highlighted row.
                Spacer(Modifier.width(11.dp))
            }
            // Fixed widths for range and count make every row's track start at the same x.
            Text(
                text = "${rc.range}m",
                fontSize = 13.sp, fontWeight = FontWeight.Medium,
                color = if (isTop) AppColors.Primary else AppColors.TextPrimary,
                modifier = Modifier.width(80.dp),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "${rc.count} 份",
                fontSize = 13.sp, fontWeight = FontWeight.Bold,
                color = AppColors.TextPrimary,
                modifier = Modifier.width(48.dp),
            )
            Spacer(Modifier.width(8.dp))
            Box(
                Modifier
                    .weight(1f)
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(AppColors.TrackBackground)
            ) {
                // Counts 10 and 4 with a max of 10 give ratios of 1.0 and 0.4, so the top row
                // fills its track.
                AnimatedProgressBar(
                    progress = rc.count / maxCount.toFloat(),
                    color = if (isTop) AppColors.Primary else AppColors.BarColor,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp),
                )
            }
        }
        // Adds a gap only between rows, never after the last one.
        if (index < altitudeDistribution.size - 1) Spacer(Modifier.height(4.dp))
    }
}
