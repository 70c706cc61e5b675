/*
 * Draws the 24dp previous-page chevron. It uses the primary colour when the view model's page
 * number is above 1 and the disabled colour otherwise.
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

internal class PreviousPageIcon(
    private val vm: MySpecimensViewModel
) {
    @Composable
    operator fun invoke() {
    // Reading intValue here makes the icon recompose on page changes: page 1 gives the disabled
    // tint, page 2 the primary one.
    val prevEnabled = vm.pageNumber.intValue > 1
    Icon(
        painter = painterResource(R.drawable.chevron_left),
        contentDescription = "\u4e0a\u4e00\u9875",
        modifier = Modifier.size(24.dp),
        tint = if (prevEnabled) AppColors.primary else AppColors.disabled
    )
    }
}
