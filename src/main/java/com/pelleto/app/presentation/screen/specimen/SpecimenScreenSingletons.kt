/*
 * Holds fixed composable lambdas for the specimen list screen: button labels, a
 * delete-confirmation title row, the top bar, and the search field's icons and placeholder. Each
 * lambda is created once as a property of the object, so every caller that passes one to a
 * composable gets the same instance each time.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.R
import com.pelleto.app.presentation.component.AppTopBar
import com.pelleto.app.presentation.theme.AppColors

internal object MySpecimensScreenSingletons {
    /**
     * The RowScope receiver matches the type of a Material3 button's content slot, so this lambda
     * can be passed straight in as the button's label.
     */
    val deleteButton: @Composable RowScope.() -> Unit = {
        Text("删除", color = AppColors.DangerButtonText, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
    val cancelButton: @Composable RowScope.() -> Unit = {
        Text("取消", color = AppColors.CancelText, fontSize = 13.sp)
    }
    /**
     * The icon and the title sit in a Row, centred on the vertical axis, with a 6.dp spacer
     * between them.
     */
    val confirmDeleteRow: @Composable () -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The content description is null because the text beside the icon carries the
            // meaning.
            Icon(painterResource(R.drawable.ic_warning), null, Modifier.size(20.dp), tint = AppColors.WarningIcon)
            Spacer(Modifier.width(6.dp))
            Text("确认删除", color = AppColors.DialogTitle, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
    /**
     * With showBack set to false, the top bar shows no back action.
     */
    val topBar: @Composable () -> Unit = {
        AppTopBar(title = "标本列表", showBack = false)
    }
    val searchIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_search), null, Modifier.size(16.dp), tint = AppColors.SecondaryIcon)
    }
    /**
     * Unlike the search icon, this icon has a content description, which accessibility services
     * can read.
     */
    val clearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, "清空搜索", Modifier.size(14.dp), tint = AppColors.SecondaryIcon)
    }

    val searchPlaceholder: @Composable () -> Unit = {
        Text("搜索编号、中文名、拉丁名…", fontSize = 12.sp)
    }


    val retryButton: @Composable RowScope.() -> Unit = {
        Text("重试", fontSize = 12.sp)
    }

    /**
     * The AccentText colour sets this label apart from retryButton, which uses the default text
     * colour.
     */
    val goToEntryButton: @Composable RowScope.() -> Unit = {
        Text("去录入", color = AppColors.AccentText, fontSize = 12.sp)
    }
}
