/*
 * The consent screen's agree action, as a composable taking a Modifier. It is enabled only while
 * the shared agreed flag is true. It reads that flag during composition, so a write through
 * AgreedStateSetter redraws it enabled or disabled.
 */
package com.pelleto.app.presentation.legal

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.theme.AppColors

/**
 * agreed is only read here, never written. The caller owns it and must change it for the button to
 * become usable.
 */
class AgreeButton(
    private val onAgree: () -> Unit,
    private val agreed: MutableState<Boolean>,
    private val buttonStyle: TextStyle
) : @Composable (Modifier) -> Unit {
    @Composable
    override fun invoke(modifier: Modifier) {
        // enabled mirrors agreed.value, so taps reach onAgree only after consent. The 48dp minimum
        // height and actionCorner shape match DeclineButton, keeping the pair aligned. The content
        // lambda's receiver is the button's RowScope, which is handed to the label.
        Button(
            onClick = onAgree,
            modifier = modifier.heightIn(min = 48.dp),
            enabled = agreed.value,
            shape = RoundedCornerShape(PrivacyConsentMetrics.actionCorner),
            colors = ButtonDefaults.buttonColors(
                containerColor = AppColors.Primary,
                contentColor = AppColors.OnPrimary,
                disabledContainerColor = AppColors.DisabledContainer,
                disabledContentColor = AppColors.SecondaryText
            ),
            content = { AgreeButtonLabel(buttonStyle)(this) }
        )
    }
}
