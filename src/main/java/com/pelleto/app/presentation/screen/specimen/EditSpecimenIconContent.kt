/*
 * Draws a 16 dp tinted edit icon for one specimen. Its accessibility label is the fixed prefix
 * followed by the specimen's code.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors
import app.specimen.Specimen

class EditSpecimenIconContent(
    private val specimen: Specimen
) {
    @Composable
    operator fun invoke() {
        Icon(
            painter = painterResource(R.drawable.ic_edit),
            contentDescription = "编辑标本 " + (specimen.code ?: ""),
            modifier = Modifier.size(16.dp),
            tint = AppColors.IconTint
        )
    }
}
