/*
 * Lays out one specimen as a row: a checkbox, the specimen's code and name, and an image-count
 * badge. The checked value comes from the caller. Toggling goes through
 * SpecimenCheckboxToggleAction with the id and the shared selected set, so the caller decides how
 * checked tracks selected.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.specimen.Specimen
import com.pelleto.app.presentation.theme.AppColors

/**
 * 标本卡片内容
 */
@Composable
fun ColumnScope.SpecimenCheckboxRow(checked: Boolean, id: Int, specimen: Specimen, selected: MutableState<Set<Int>>
) {
    // 标本信息行
    Row(
        modifier = Modifier.padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The handler is remembered per id, so recompositions reuse it rather than building a new
        // one; a different id produces a new handler.
        Checkbox(
            checked = checked,
            onCheckedChange = remember(id) { SpecimenCheckboxToggleAction(id, selected) },
            colors = CheckboxDefaults.colors(
                checkedColor = AppColors.CheckboxChecked
            )
        )
        // weight(1f) gives the text column all remaining width, which pushes the badge to the
        // row's end.
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = specimen.code ?: "-",
                color = AppColors.TextPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            // Shows the Latin name unless it is null or blank, then falls back to the Chinese
            // name, then to an empty string. A blank Chinese name is still shown as is.
            Text(
                text = (specimen.latinName?.takeIf { it.isNotBlank() } ?: specimen.chineseName ?: ""),
                color = AppColors.TextSecondary,
                fontSize = 12.sp
            )
        }

        // 图片统计
        val imgCount = specimen.images?.size ?: 0
        // With null or empty images the count is 0 and no badge appears; for example, three images
        // give the badge text "3 图".
        if (imgCount > 0) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = AppColors.BadgeBackground
            ) {
                Text(
                    text = "$imgCount 图",
                    color = AppColors.BadgeText,
                    fontSize = 11.sp,
                    modifier = Modifier
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
        }
    }
}
