/*
 * Renders the info section of the about screen: a semibold 16sp title and two 14sp body
 * paragraphs, the info text and a note, all read from the passed LocaleStrings.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.locale.LocaleStrings
import com.pelleto.app.presentation.theme.AppColors

@Composable
internal fun ColumnScope.AboutUsInfoContent(strings: LocaleStrings) {
    // Same padding and width as the features block, so both sections line up.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            strings.infoTitle,
            color = AppColors.TitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )

        // Spacing mirrors the features block with 12dp under the title, while the two paragraphs
        // sit 6dp apart so they read as one body.
        Spacer(modifier = Modifier.height(12.dp))

        // Both paragraphs share the body color and size, which sets them apart from the title
        // color.
        Text(strings.infoText, color = AppColors.BodyTextColor, fontSize = 14.sp)
        Spacer(modifier = Modifier.height(6.dp))
        Text(strings.infoNote, color = AppColors.BodyTextColor, fontSize = 14.sp)
    }
}
