/*
 * The consent screen's decline action, as a composable taking a Modifier. It draws an outlined
 * button in secondary text color with a 1dp border. Unlike AgreeButton it ignores the agreed flag.
 */
package com.pelleto.app.presentation.legal

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.theme.AppColors

class DeclineButton(
    private val onDecline: () -> Unit,
    private val buttonStyle: TextStyle
) : @Composable (Modifier) -> Unit {
    @Composable
    override fun invoke(modifier: Modifier) {
        // No enabled argument is passed, so onDecline fires on every tap, whether or not consent
        // was given. The height and corner values repeat AgreeButton's so both buttons line up.
        OutlinedButton(
            onClick = onDecline,
            modifier = modifier.heightIn(min = 48.dp),
            shape = RoundedCornerShape(PrivacyConsentMetrics.actionCorner),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = AppColors.SecondaryText
            ),
            border = BorderStroke(1.dp, AppColors.Border),
            content = { DeclineButtonLabel(buttonStyle)(this) }
        )
    }
}
