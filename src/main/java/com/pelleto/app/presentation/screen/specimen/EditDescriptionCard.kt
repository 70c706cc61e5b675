/*
 * Renders the description section of the edit screen: a section title, a 12 dp gap, then an
 * outlined text field bound to the caller's description state. The field shows description.value
 * on each recomposition and passes edits to a DescriptionChangeHandler built on that same state,
 * so the caller owns the text.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.locale.LocaleStrings
import com.pelleto.app.presentation.component.SectionTitleText
import com.pelleto.app.presentation.theme.AppColors

/** 编辑页描述输入卡片。 */
@Composable
internal fun ColumnScope.EditDescriptionCard(description: MutableState<String>, strings: LocaleStrings) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        SectionTitleText(strings.descriptionLabel)
        Spacer(Modifier.height(12.dp))
        // The height is fixed at 120 dp while maxLines is 5, so longer text scrolls inside the
        // field instead of growing the card. The focused and unfocused container colours are the
        // same, so focus shows only through the border colour.
        OutlinedTextField(
            value = description.value,
            onValueChange = DescriptionChangeHandler(description),
            modifier = Modifier.fillMaxWidth().height(120.dp),
            label = { DescriptionLabel(strings) },
            maxLines = 5,
            shape = RoundedCornerShape(10.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = AppColors.inputContainerColor,
                unfocusedContainerColor = AppColors.inputContainerColor,
                focusedBorderColor = AppColors.focusedBorderColor,
                unfocusedBorderColor = AppColors.unfocusedBorderColor
            )
        )
    }
}
