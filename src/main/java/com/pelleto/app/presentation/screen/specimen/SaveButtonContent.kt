/*
 * Fills a save button: a small spinner while a save is in progress, otherwise a save icon, a gap
 * and the localized label.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors
import app.locale.LocaleStrings

@Composable
fun RowScope.SaveButtonContent(saving: MutableState<Boolean>, strings: LocaleStrings) {
    // Only one of the two layouts is shown at a time, so the spinner takes the place of the icon
    // and label.
    if (isSaving(saving)) {
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = AppColors.primary,
            strokeWidth = 2.dp
        )
    } else {
        // The description is null because the text label next to it already names the action.
        Icon(
            painterResource(R.drawable.ic_save),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        // The 8.dp spacer separates the icon from the label inside the caller's row, which
        // RowScope supplies.
        Spacer(Modifier.width(8.dp))
        Text(strings.saveChangesLabel, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
