/*
 * Lays out one emoji beside a title stacked over a description, used as a row in the About us
 * features list.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

/** One feature row of About us: an emoji, then its title over a one-line description. */
@Composable
fun FeatureItem(emoji: String, title: String, desc: String) {
    // CenterVertically centres the emoji against the whole two-line text column, not against the
    // title alone.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(emoji, fontSize = 20.sp)
        // A fixed 12dp gap between the emoji and the text.
        Spacer(Modifier.width(12.dp))
        Column {
            // The title is 14sp medium weight and sits above the smaller 12sp secondary-coloured
            // description.
            Text(title, color = AppColors.TitleColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(desc, color = AppColors.textSecondary, fontSize = 12.sp)
        }
    }
}
