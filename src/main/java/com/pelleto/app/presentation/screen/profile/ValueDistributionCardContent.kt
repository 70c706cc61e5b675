/*
 * Draws a titled list with one row per NameCount: a colored dot, the name, a bar filled in
 * proportion to the largest count, and the count itself. Colors are looked up in categoryColors by
 * trimmed name. As a ColumnScope extension it must be called inside a Column, which stacks the
 * title and rows.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.data.local.NameCount
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun ColumnScope.ValueDistributionCardContent(valueCounts: List<NameCount>) {
        Text("价值分布", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = AppColors.TextPrimary)
        Spacer(Modifier.height(16.dp))
        // Largest count scales the bars; never below 1 to avoid dividing by zero
        val maxCount = valueCounts.maxOfOrNull { it.count }?.coerceAtLeast(1) ?: 1
        // Rows follow list order; an empty list shows only the title.
        valueCounts.forEach { item ->
            val col = categoryColors[item.name.trim()] ?: AppColors.AccentNeutral
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.size(10.dp).clip(CircleShape).background(col))
                Spacer(Modifier.width(8.dp))
                Text(item.name, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = AppColors.TextPrimary, modifier = Modifier.width(48.dp))
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the bar all width left after the fixed 126dp of dot, name,
                // count and spacers, and the fixed name and count widths keep bars aligned across
                // rows.
                Box(Modifier.weight(1f).height(20.dp).clip(RoundedCornerShape(10.dp)).background(col.copy(alpha = 0.12f))) {
                    // Counts 3 and 6 give progress 0.5 and 1.0; if every count is 0, maxCount is 1
                    // and all bars stay empty.
                    AnimatedProgressBar(
                        progress = item.count.toFloat() / maxCount,
                        modifier = Modifier.fillMaxWidth().height(20.dp),
                        color = col,
                        trackColor = col.copy(alpha = 0.12f)
                    )
                }
                Spacer(Modifier.width(12.dp))
                Text("${item.count}", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = AppColors.TextPrimary, modifier = Modifier.width(36.dp))
            }
        }
}
