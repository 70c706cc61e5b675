/*
 * Renders an about-us card body: a semibold title above two body paragraphs, with all text taken
 * from the supplied LocaleStrings and colors from AppColors.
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
import com.pelleto.app.presentation.theme.AppColors
import app.locale.LocaleStrings

@Composable
fun ColumnScope.AboutUsCardContent(strings: LocaleStrings) {
        // The inner Column fills the width and pads 20dp on every side, so the text sits inset
        // from the edges of the card that hosts it.
        Column(
            Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(strings.aboutUsTitle, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = AppColors.TextHeading)
            // The title gets a 12dp gap, the paragraphs a tighter 8dp, and both paragraphs share
            // size, color and 22sp line height to read as one block.
            Spacer(Modifier.height(12.dp))
            Text(
                strings.aboutUsIntro,
                fontSize = 14.sp, color = AppColors.TextBody, lineHeight = 22.sp
            )
            Spacer(Modifier.height(8.dp))
            Text(
                strings.aboutUsDetail,
                fontSize = 14.sp, color = AppColors.TextBody, lineHeight = 22.sp
            )
        }
}
