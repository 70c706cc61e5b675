/*
 * Draws a fixed 16 dp tinted icon whose accessibility label names the given specimen by its code.
 * The icon has no click handling of its own.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pelleto.app.R
import app.specimen.Specimen
import com.pelleto.app.presentation.theme.AppColors

/**
 * 删除标本按钮的图标。
 */
@Composable
fun DeleteSpecimenIcon(specimen: Specimen) {
    // When the specimen code is null, the label is just the prefix followed by a trailing space.
    Icon(
        painter = painterResource(R.drawable.point_2),
        contentDescription = "删除标本 ${specimen.code.orEmpty()}",
        modifier = Modifier.size(16.dp),
        tint = AppColors.DeleteIconTint
    )
}
