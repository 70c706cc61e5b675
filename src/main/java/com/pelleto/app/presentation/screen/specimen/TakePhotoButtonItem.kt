/*
 * Composes a clickable camera icon tile as a lazy list item. Tapping the tile only forwards to the
 * onTakePhoto callback given at construction.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors

// Camera tile shown in the photo list to take another photo
internal class TakePhotoButtonItem(
    private val onTakePhoto: () -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Modifier order matters here. size reserves an 88dp slot, then padding insets it by 10dp
        // per side, so the border, the fill and the click target all cover only the inner 68dp
        // square (88 - 2 × 10).
        Box(
            modifier = Modifier
                .size(88.dp)
                .padding(10.dp)
                .border(1.5.dp, AppColors.borderColor, RoundedCornerShape(10.dp))
                .background(AppColors.primaryColor)
                .clickable(onClick = onTakePhoto),
            contentAlignment = Alignment.Center
        ) {
            // contentAlignment keeps this 30dp icon centred in that 68dp square.
            Icon(
                painter = painterResource(R.drawable.icon_camera),
                contentDescription = "继续拍照",
                modifier = Modifier.size(30.dp),
                tint = AppColors.iconTint
            )
        }
    }

}
