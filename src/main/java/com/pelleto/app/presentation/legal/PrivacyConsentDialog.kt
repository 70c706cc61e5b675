/*
 * Shows a modal privacy consent dialog that back presses and taps outside cannot close. It
 * computes the text styles, a height cap and whether to stack the buttons, then hands them to
 * PrivacyConsentContent with the callbacks and an agreed flag. The dialog stays on screen for as
 * long as the caller keeps composing it.
 */
package com.pelleto.app.presentation.legal

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun PrivacyConsentDialog(
    onAgree: () -> Unit,
    onDecline: () -> Unit,
    onOpenDocument: (String) -> Unit
) {
    // The flag starts as false each time the dialog enters composition. It is passed as the
    // MutableState itself so the content can both read and set it. Plain remember does not keep it
    // across activity recreation.
    val agreed = remember { mutableStateOf(false) }
    val titleStyle = MaterialTheme.typography.titleMedium.copy(
        fontSize = 18.sp,
        lineHeight = 26.sp,
        fontWeight = FontWeight.SemiBold
    )
    val bodyStyle = MaterialTheme.typography.bodyMedium.copy(
        fontSize = 13.sp,
        lineHeight = 20.sp
    )
    val buttonStyle = MaterialTheme.typography.labelLarge.copy(
        fontSize = 14.sp,
        lineHeight = 20.sp
    )
    // Caps the dialog at 88% of the screen height, so an 800 dp screen gives 704 dp and leaves a
    // margin above and below.
    val maxDialogHeight = LocalConfiguration.current.screenHeightDp.dp * 0.88f
    // Large font scales lay the action buttons out vertically
    val stackActions = LocalDensity.current.fontScale > 1.5f

    // onDismissRequest is empty and both dismiss flags are off, so only the caller can remove the
    // dialog. With usePlatformDefaultWidth off, the Box and Surface below set the width instead.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            // The width fills the space up to 400 dp. On a 360 dp wide screen, the 24 dp side
            // padding leaves 312 dp. Content taller than maxDialogHeight is limited to that
            // height.
            Surface(
                modifier = Modifier
                    .widthIn(max = 400.dp)
                    .fillMaxWidth()
                    .heightIn(max = maxDialogHeight),
                shape = RoundedCornerShape(20.dp),
                color = AppColors.surface
            ) {
                PrivacyConsentContent(
                    onOpenDocument = onOpenDocument,
                    agreed = agreed,
                    titleStyle = titleStyle,
                    bodyStyle = bodyStyle,
                    buttonStyle = buttonStyle,
                    stackActions = stackActions,
                    onAgree = onAgree,
                    onDecline = onDecline
                )
            }
        }
    }
}
