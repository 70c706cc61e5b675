/*
 * Renders the identification section card with up to two label-value rows, one for identify method
 * and one for identifier. A row appears only when its field is non-null and non-blank. The pairs
 * are collected first. Each pair is then laid out as a fixed-width label beside its value.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.specimen.Specimen
import com.pelleto.app.presentation.theme.AppColors

/** 鉴定信息 — 鉴定方法 + 鉴定人（仅有数据时显示该小项） */
@Composable
internal fun LazyItemScope.IdentificationInfoItem(specimen: Specimen) {
    SectionCard("鉴定信息") {
        // listOfNotNull drops each field that is null or blank. If both fields are missing, the
        // card gets no rows.
        val items = listOfNotNull(
            specimen.identifyMethod?.takeIf { it.isNotBlank() }?.let { "鉴定方法" to it },
            specimen.identifier?.takeIf { it.isNotBlank() }?.let {
                "鉴定人" to it
            },
        )
        // A 6dp spacer goes before every row except the first.
        items.forEachIndexed { idx, (label, value) ->
            if (idx > 0) Spacer(Modifier.width(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The fixed 72dp label width keeps values aligned across rows.
                Text(
                    label,
                    modifier = Modifier.width(72.dp),
                    fontSize = 12.sp,
                    color = AppColors.LabelText,
                )
                Text(
                    value,
                    fontSize = 13.sp,
                    fontWeight = if (label == "鉴定状态") FontWeight.Bold else FontWeight.Normal,
                    color = if (label == "鉴定状态") AppColors.StatusText else AppColors.ValueText,
                )
            }
        }
    }
}
