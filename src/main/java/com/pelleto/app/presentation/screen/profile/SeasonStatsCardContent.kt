/*
 * Draws a season comparison card inside the caller's column: a bold heading, then one row for each
 * entry in seasons. Each row shows the emoji and label, an animated bar scaled against the largest
 * count, and the count as a number. Counts are matched to rows by season key, so the row order
 * follows seasons and not the input list.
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
import com.pelleto.app.data.local.SeasonCount
import com.pelleto.app.presentation.theme.AppColors

/** 季节对比柱状图卡片内容 */
@Composable
internal fun ColumnScope.SeasonStatsCardContent(seasonalCounts: List<SeasonCount>) {
    Text(
        text = "季节对比",
        fontSize = 16.sp, color = AppColors.PrimaryText,
        fontWeight = FontWeight.Bold
    )
    Spacer(Modifier.height(16.dp))
    // This takes the largest count in the input, floored at 1 so the division below never divides
    // by zero. Empty input or all-zero counts give 1, which leaves every bar empty.
    val maxCount = seasonalCounts.maxOfOrNull { it.count }?.coerceAtLeast(1) ?: 1
    seasons.forEach { s ->
        val count = seasonalCounts.find { it.season == s.seasonKey }?.count ?: 0
        // For example, counts 3 and 12 give a max of 12, so the fractions are 0.25 and 1.0 and the
        // busiest season fills its bar.
        val fraction = count.toFloat() / maxCount
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "${s.emoji} ${s.label}",
                modifier = Modifier.width(56.dp),
                color = AppColors.PrimaryText, fontSize = 13.sp, fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the bar whatever row width is left after the fixed 56 dp label, the
            // spacers and the 36 dp count. The clip rounds the ends of the progress bar drawn
            // inside.
            Box(
                modifier = Modifier.weight(1f).height(20.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(s.color.copy(alpha = 0.12f))
            ) {
                AnimatedProgressBar(
                    progress = fraction,
                    modifier = Modifier.fillMaxWidth().height(20.dp),
                    color = s.color,
                    backgroundColor = s.color.copy(alpha = 0.12f)
                )
            }
            Spacer(Modifier.width(8.dp))
            Text(
                text = "$count",
                modifier = Modifier.width(36.dp),
                color = AppColors.PrimaryText, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
        }
    }
}
