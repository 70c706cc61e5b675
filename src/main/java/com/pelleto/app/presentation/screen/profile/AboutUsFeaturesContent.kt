/*
 * Renders the features section of the about screen: a semibold 16sp title followed by four
 * FeatureItem rows, each given an emoji plus a title and description read from the passed
 * LocaleStrings. The rows appear in a fixed order (photo, share, desktop, mobile), separated by
 * 8dp spacers.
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
internal fun ColumnScope.AboutUsFeaturesContent(strings: LocaleStrings) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            strings.featuresTitle,
            color = AppColors.TitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )

        // The 12dp gap below the title is larger than the 8dp gaps between rows, which sets the
        // heading apart from the list.
        Spacer(modifier = Modifier.height(12.dp))

        // Only the emoji is hard-coded here, and all text comes from the locale strings.
        FeatureItem("📷", strings.photoFeatureTitle, strings.photoFeatureDesc)
        Spacer(modifier = Modifier.height(8.dp))
        FeatureItem("📲", strings.shareFeatureTitle, strings.shareFeatureDesc)
        Spacer(modifier = Modifier.height(8.dp))
        FeatureItem("💻", strings.desktopFeatureTitle, strings.desktopFeatureDesc)
        Spacer(modifier = Modifier.height(8.dp))
        FeatureItem("📱", strings.mobileFeatureTitle, strings.mobileFeatureDesc)
    }
}
