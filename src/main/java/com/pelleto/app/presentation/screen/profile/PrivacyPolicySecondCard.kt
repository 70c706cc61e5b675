/*
 * Shows the second privacy-policy section with the same layout as the first card: a 15 sp semibold
 * title in the primary colour, an 8 dp gap, then a 13 sp body in the secondary text colour. Both
 * strings come from s, and the column fills the width with 20 dp of padding and no background.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.locale.LocaleStrings
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun PrivacyPolicySecondCard(s: LocaleStrings) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = s.privacySecondTitle,
            color = AppColors.primary,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = s.privacySecondBody,
            color = AppColors.textSecondary,
            fontSize = 13.sp,
            lineHeight = 20.sp,
        )
    }
}
