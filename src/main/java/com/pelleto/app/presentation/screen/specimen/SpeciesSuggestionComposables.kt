/*
 * Draws the species suggestion UI: a status row with a small spinner and message, and a rounded
 * card listing suggestions as tappable rows. The dropdown shows at most eight items. The caller's
 * displayKey and subKey functions supply each row's main and secondary lines, and a tap is
 * reported through onSelect. All colors come from AppColors.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

/**
 * When highlight is true, the message uses the accent color instead of the secondary text color.
 */
@Composable
fun SpeciesSuggestionAssist(text: String, highlight: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(modifier = Modifier.size(14.dp), color = AppColors.accent, strokeWidth = 2.dp)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text, color = if (highlight) AppColors.accent else AppColors.textSecondary, fontSize = 13.sp)
    }
}

/**
 * An empty suggestion list still draws the card surface, just with no rows inside.
 */
@Composable
fun SpeciesSuggestionDropdown(
    suggestions: List<SpeciesSuggestion>,
    onSelect: (SpeciesSuggestion) -> Unit,
    displayKey: (SpeciesSuggestion) -> String,
    subKey: (SpeciesSuggestion) -> String,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = AppColors.surface,
        shadowElevation = 1.dp,
    ) {
        Column {
            // The divider check below uses the same cap of eight, so the two must change together.
            // With 10 suggestions, rows 0 to 7 are drawn and dividers follow rows 0 to 6.
            suggestions.take(8).forEachIndexed { i, item ->
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clickable { onSelect(item) }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text column the row's remaining width.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(displayKey(item), color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        Text(subKey(item), color = AppColors.textSecondary, fontSize = 12.sp)
                    }
                }
                // Divider only between the shown items, not after the last one
                if (i < minOf(suggestions.size, 8) - 1) HorizontalDivider(color = AppColors.divider, modifier = Modifier.padding(horizontal = 12.dp))
            }
        }
    }
}
