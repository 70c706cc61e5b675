/*
 * Renders the primary privacy-policy section as a full-width column padded 20 dp on every side,
 * holding a semibold title above a body paragraph, both read from the LocaleStrings given at
 * construction. The ColumnScope parameter can only come from inside an enclosing column, so
 * callers invoke this from a parent Column's content.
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

internal class PrivacyPolicyPrimarySection(private val s: LocaleStrings) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.Top
            ) {
                Text(text = s.privacyPrimaryTitle, fontSize = 15.sp, color = AppColors.TitleText, fontWeight = FontWeight.SemiBold)
                // The 8 dp gap separates the title from the body, and the body's 20 sp line height
                // on 13 sp text spaces out paragraphs that wrap.
                Spacer(Modifier.height(8.dp))
                Text(text = s.privacyPrimaryBody, fontSize = 13.sp, color = AppColors.BodyText, lineHeight = 20.sp)
            }
        }
    }
}
