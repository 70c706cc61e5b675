package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors

// ========== 下一页图标 ==========
internal fun pageNextIcon(vm: MySpecimensViewModel): @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_arrow_right),
        contentDescription = "\u4e0b\u4e00\u9875",
        modifier = Modifier.size(24.dp),
        tint = if (vm.pageNumber.intValue < vm.totalPages.intValue) AppColors.Primary else AppColors.Disabled
    )
}
