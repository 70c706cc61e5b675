/*
 * Shows a centered two-line stat inside 12dp horizontal and 8dp vertical padding. The top line is
 * the view model's todayCount followed by the unit 份. The bottom line is the small label 今日采集.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun TodayCountSection(viewModel: MySpecimensViewModel) {
    Column(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The count is interpolated as is with a space before the unit, so 3 renders as "3 份". It
        // is drawn at 18sp bold, larger than the 10sp label.
        Text(
            "${viewModel.todayCount.intValue} 份",
            fontSize = 18.sp, fontWeight = FontWeight.Bold, color = AppColors.StatValue,
        )
        Text("今日采集", fontSize = 10.sp, color = AppColors.StatLabel)
    }
}
