/*
 * Lists one legend row per substrate count, in list order, under a heading. Each row pairs a dot
 * coloured from colorPalette by the row's index with the name, the count and its whole-number
 * share of total. Thin dividers separate the rows.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.data.local.NameCount
import com.pelleto.app.presentation.theme.AppColors

class SubstrateLegend(
    private val substrateCounts: List<NameCount>,
    private val total: Int,
) {
    @Composable
    operator fun invoke(receiver: ColumnScope) {
        Text("基物图例", color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        substrateCounts.forEachIndexed { index, nc ->
            val color = if (index % colorPalette.size in colorPalette.indices) colorPalette[index % colorPalette.size] else AppColors.textSecondary
            // The share is truncated, not rounded: count 3 of total 8 gives 37.5, shown as 37, so
            // the shown percentages can sum to less than 100. A total of 0 makes the float
            // division yield NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE.
            val pct = (nc.count.toFloat() / total * 100).toInt()
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(modifier = Modifier.size(10.dp).clip(CircleShape).background(color))
                Spacer(Modifier.width(8.dp))
                // Weight gives the name whatever width the count and percentage leave, cutting
                // long names to one line with an ellipsis.
                Text(nc.name, modifier = Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text("${nc.count} 份", color = AppColors.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(8.dp))
                // A fixed 40 dp width keeps the percentages lined up across rows, whatever their
                // digit count.
                Text("${pct}%", modifier = Modifier.width(40.dp), color = AppColors.textTertiary, fontSize = 12.sp)
            }
            // Dividers go only between rows, so none follows the last row, and an empty list shows
            // only the heading.
            if (index < substrateCounts.size - 1) {
                HorizontalDivider(modifier = Modifier.padding(vertical = 2.dp), thickness = 0.5.dp, color = AppColors.primaryColor)
            }
        }
    }
}
