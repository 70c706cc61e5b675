/*
 * Builds the profile menu: four icon rows, each with a title and subtitle, stacked in a full-width
 * column with inset dividers between them. Each row gets its own navigation action bound to the
 * same NavController, so tapping a row pushes its route.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors

class ProfileMenuCardContent(private val navController: NavController) {
    /**
     * Declared as a ColumnScope extension, so callers must invoke it from inside a Column; it
     * still wraps its rows in its own full-width Column.
     */
    @Composable operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
            // A new action object is built on every recomposition; only the route it navigates to
            // is fixed.
            MenuItemWithIcon(painterResource(R.drawable.ic_stats), AppColors.Primary, "数据统计", "查看采集、分类和地理分布", NavigateToStatsAction(navController))
            // A divider goes only between rows, inset 16dp on each side, so none follows the last
            // item.
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            // rememberVectorPainter must run during composition, which holds here because invoke
            // is @Composable.
            MenuItemWithIcon(rememberVectorPainter(Icons.Default.Info), AppColors.TextSecondary, "功能介绍", "了解APP与桌面端联动", NavigateToAboutUsAction(navController))
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            MenuItemWithIcon(painterResource(R.drawable.ic_privacy), AppColors.Primary, "隐私说明", "权限与数据使用", NavigateToPrivacyPolicyAction(navController))
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            MenuItemWithIcon(painterResource(R.drawable.ic_privacy), AppColors.Primary, "数据备份与恢复", "保存标本资料、草稿和采集设置", NavigateToDataBackupAction(navController))
        }
    }
}
