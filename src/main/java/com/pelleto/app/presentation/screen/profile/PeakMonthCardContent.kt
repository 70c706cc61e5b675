/*
 * Draws one profile card row: a rounded emoji tile on the left, then a bold title over a one-line
 * summary of the peak month. The summary shows the month and its count only when a peak month
 * exists with a positive count. Otherwise it shows a fallback message.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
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
import com.pelleto.app.data.local.MonthlyCount
import com.pelleto.app.presentation.theme.AppColors

/**
 * The ColumnScope receiver means this can only be called inside a Column's content lambda.
 */
@Composable
fun ColumnScope.PeakMonthCardContent(peakMonth: MonthlyCount?) {
    Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        // A fixed 36dp square with 10dp rounded corners; clip comes before background so the fill
        // follows the rounded shape.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(AppColors.IconBackground),
            contentAlignment = Alignment.Center,
        ) { Text("📈", fontSize = 18.sp) }
        Spacer(modifier = Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.Top) {
            Text("采集高峰", color = AppColors.TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(2.dp))
            // For example, month 3 with count 12 puts 3 and 12 into the summary, while a null
            // peakMonth or a count of 0 or below shows the fallback text.
            Text(
                if (peakMonth != null && peakMonth.count > 0) "${peakMonth.month}月采集量最高，共 ${peakMonth.count} 份"
                else "暂无采集记录",
                color = AppColors.TextSecondary,
                fontSize = 12.sp,
            )
        }
    }
}
