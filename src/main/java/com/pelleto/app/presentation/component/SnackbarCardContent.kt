/*
 * Draws the body of a snackbar card inside a column: a full-width colored strip, then a row
 * holding an icon badge, the message and one trailing button. The caller supplies barColor and
 * both flags, and the color is used as given. When choosing the icon and its description, isError
 * wins over isSuccess, and with neither flag set the info icon is shown. The trailing button
 * either runs the snackbar's action or dismisses it.
 */
package com.pelleto.app.presentation.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

/**
 * Card content of the app snackbar: a colored top bar, a status icon, the message
 * and either the action button or a dismiss button.
 */
@Composable
fun ColumnScope.SnackbarCardContent(
    barColor: Color,
    message: String,
    snackbarData: SnackbarData,
    isError: Boolean,
    isSuccess: Boolean
) {
    // Sits above the row because ColumnScope stacks children vertically, giving a 3dp accent line
    // across the card.
    Box(Modifier.fillMaxWidth().height(3.dp).background(barColor))
    Row(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The badge fills with barColor at 10% alpha, so it always shares the strip's hue.
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(barColor.copy(alpha = 0.1f), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            // With isError and isSuccess both true, the Close icon is chosen.
            val icon = if (isError) Icons.Filled.Close else if (isSuccess) Icons.Filled.Check else Icons.Filled.Info
            // Follows the same precedence as the icon, so the accessibility text always matches
            // the symbol shown.
            val contentDesc = if (isError) "错误" else if (isSuccess) "成功" else "提示"
            Icon(icon, contentDesc, Modifier.size(18.dp), tint = barColor)
        }
        // weight(1f) gives the message all leftover width, which keeps the button pinned to the
        // end edge.
        Text(
            message,
            Modifier.weight(1f),
            color = AppColors.TextPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        val actionLabel = snackbarData.visuals.actionLabel
        if (actionLabel != null) {
            // Keyed on snackbarData, so the same click lambda is reused across recompositions
            // until a different snackbar arrives.
            val onAction = remember(snackbarData) { { snackbarData.performAction() } }
            TextButton(
                onClick = onAction,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Text(
                    actionLabel,
                    color = barColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        } else {
            // Without an action label only a dismiss button is shown
            val onDismiss = remember(snackbarData) { { snackbarData.dismiss() } }
            // Uses the same content padding as the action button, so both variants take the same
            // space.
            TextButton(
                onClick = onDismiss,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                content = SnackbarComposables.closeButtonLambda
            )
        }
    }
}
