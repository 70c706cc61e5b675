/*
 * Shows a safety warning made of a heading row and a message whose wording depends on whether the
 * dataset holds toxic mushroom specimens. The caller supplies both the flag and the count.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

@Composable
internal fun ColumnScope.ToxicWarningContent(hasToxicRecord: Boolean, toxicCount: Int) {
    // Unlike the about sections, this column has no fillMaxWidth, so it takes only the width its
    // text needs, up to the parent's width.
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("⚠️", fontSize = 20.sp)
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                "安全提示",
                color = AppColors.WarningColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The branch follows hasToxicRecord alone: with true and a toxicCount of 3, the text
        // states that there are 3 toxic specimens, while false drops the count and says none are
        // recorded yet.
        Text(
            text = if (hasToxicRecord) {
                "数据集中包含 $toxicCount 份毒菌标本，野外采集时请务必注意鉴别，避免误采有毒菌类。不确定的菌类请勿食用。"
            } else {
                "当前数据集中暂无毒菌记录，但仍请保持警惕。野外采集时务必注意鉴别，不确定的菌类请勿食用。"
            },
            color = AppColors.WarningColor.copy(alpha = 0.85f),
            fontSize = 13.sp,
            lineHeight = 18.sp
        )
    }
}
