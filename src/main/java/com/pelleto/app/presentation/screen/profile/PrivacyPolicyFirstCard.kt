/*
 * Shows the first privacy-policy section as a title above a body paragraph, with both texts taken
 * from the given LocaleStrings. The column fills the available width, pads every side by 20 dp and
 * stacks its children from the top, aligned to the start. It draws no background of its own.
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
fun PrivacyPolicyFirstCard(s: LocaleStrings) {
    Column(
        modifier            = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text       = s.privacyFirstTitle,
            color      = AppColors.primary,
            fontSize   = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The 8 dp gap separates the semibold primary-coloured title from the smaller
        // secondary-coloured body.
        Spacer(Modifier.height(8.dp))
        Text(
            text       = s.privacyFirstBody,
            color      = AppColors.textSecondary,
            fontSize   = 13.sp,
            lineHeight = 20.sp,
        )
    }
}
