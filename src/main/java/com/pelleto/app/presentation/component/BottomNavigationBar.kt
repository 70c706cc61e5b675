/*
 * Draws a Material 3 bottom bar of four fixed tabs and reports taps by their position in the list.
 * The caller owns the selection: it passes the selected index in and receives the tapped index
 * through onItemSelected, so a tab is highlighted only after the caller updates selectedItem.
 */
package com.pelleto.app.presentation.component

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors

/**
 * selectedItem is matched against list positions 0 to 3, so any other value leaves every tab
 * unselected. The default callback ignores taps.
 */
@Composable
fun BottomNavigationBar(
    modifier: Modifier = Modifier,
    selectedItem: Int = 0,
    onItemSelected: (Int) -> Unit = {}
) {
    // 底部 4 个 tab：路由、drawable 图标资源 id、名称
    val items = listOf(
        BottomNavItem("my_specimens", R.drawable.ic_tab_specimens, "标本列表"),
        BottomNavItem("add", R.drawable.ic_tab_add, "录入标本"),
        BottomNavItem("scan", R.drawable.ic_tab_scan, "扫码传输"),
        BottomNavItem("profile", R.drawable.ic_tab_profile, "采集设置")
    )

    // The item indicator colour below is the same as this container colour, so the selected tab
    // stands out only through its icon and label colour.
    NavigationBar(
        modifier = modifier,
        containerColor = AppColors.surface,
        contentColor = AppColors.surface,
        tonalElevation = 3.dp
    ) {
        // Each tab's click handler is remembered per callback and index, so the same lambda is
        // reused across recompositions until either of them changes. Each test tag is built from
        // the route, for example tab_scan.
        items.forEachIndexed { index, item ->
            NavigationBarItem(
                selected = selectedItem == index,
                onClick = remember(onItemSelected, index) { { onItemSelected(index) } },
                icon = {
                    Icon(
                        painter = painterResource(id = item.iconRes),
                        contentDescription = item.label
                    )
                },
                label = {
                    Text(text = item.label)
                },
                modifier = Modifier.testTag("tab_${item.route}"),
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = AppColors.onSurface,
                    selectedTextColor = AppColors.onSurface,
                    indicatorColor = AppColors.surface,
                    unselectedIconColor = AppColors.onSurfaceVariant,
                    unselectedTextColor = AppColors.onSurfaceVariant
                )
            )
        }
    }
}
