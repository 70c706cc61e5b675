/*
 * Builds label/value rows for a specimen's storage area and museum number, leaving out any field
 * that is null or blank. Each row is laid out as a fixed-width label beside its value.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors
import app.specimen.Specimen

@Composable
internal fun ColumnScope.SpecimenInfoRows(specimen: Specimen) {
    // With storageArea "A-3" and a blank museumNumber this yields one row. When both fields are
    // missing, the list is empty and nothing is drawn.
    val rows = listOfNotNull(
        specimen.storageArea?.takeIf { it.isNotBlank() }?.let { "存放区域" to it },
        specimen.museumNumber?.takeIf { it.isNotBlank() }?.let { "标本馆编号" to it },
    )
    rows.forEachIndexed { i, (label, value) ->
        if (i > 0) Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, color = AppColors.labelColor, fontSize = 12.sp, modifier = Modifier.width(72.dp))
            Text(
                value,
                color = if (label == "交易状态") AppColors.highlightColor else AppColors.valueColor,
                fontSize = 13.sp,
                fontWeight = if (label == "交易状态") FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
