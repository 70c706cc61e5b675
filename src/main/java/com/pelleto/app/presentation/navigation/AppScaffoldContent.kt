/*
 * Builds the navigation graph that hosts every screen inside the app scaffold, mapping each route
 * string to its screen content. The four tab routes receive both the controller and the shared
 * activeTab state, so they can read or change the selected tab, while other routes get the
 * controller alone. The detail and edit routes turn their id path segment into an Int before
 * calling their screens. The host fills its space over the primary color, inset by the scaffold's
 * padding.
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.pelleto.app.presentation.screen.specimen.EditSpecimenScreen
import com.pelleto.app.presentation.screen.specimen.SpecimenDetailScreen
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun AppScaffoldContent(
    navController: NavHostController,
    destination: String,
    activeTab: MutableIntState,
    paddingValues: PaddingValues
) {
    // Background comes before padding, so the primary color also fills the area under the
    // scaffold's insets while content stays inside them.
    NavHost(
        navController = navController,
        startDestination = destination,
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.primaryColor)
            .padding(paddingValues)
    ) {
        // 四个 Tab 内容
        composable("specimens_tab") {
            // Each route helper returns content that is invoked at once with this animated scope
            // and the back stack entry.
            SpecimensTabRoute(navController, activeTab)(this, it)
        }
        composable("add_tab") {
            AddTabRoute(navController, activeTab)(this, it)
        }
        composable("scan_tab") {
            ScanTabRoute(navController, activeTab)(this, it)
        }
        composable("profile_tab") {
            ProfileTabRoute(navController, activeTab)(this, it)
        }

        // Non-tab routes get no activeTab, so the selected tab value is never handed to them here.
        composable("my_specimens") {
            MySpecimensRoute(navController = navController)(this, it)
        }

        composable("send_to_desktop") {
            SendToDesktopRoute(navController = navController)(this, it)
        }

        // 标本详情页面：id 以字符串传入，无法解析时为 0
        composable(
            route = "specimen_detail/{id}",
            arguments = listOf(
                navArgument("id") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            val specimenId =
                backStackEntry.arguments?.getString("id")?.toIntOrNull() ?: 0
            SpecimenDetailScreen(navController, specimenId)
        }

        // 编辑标本页面
        composable("edit_specimen/{id}") { backStackEntry ->
            val specimenId =
                backStackEntry.arguments?.getString("id")?.toIntOrNull() ?: 0
            // No argument type is declared, so id arrives as a string and gets the same fallback:
            // "edit_specimen/7" gives 7, "edit_specimen/x" gives 0.
            EditSpecimenScreen(navController, specimenId)

        }
        // 新增标本页面
        composable("add_specimen") {
            AddSpecimenRoute(navController = navController)(this, it)
        }

        // 统计信息页面
        composable("stats") {
            StatsRoute(navController)(this, it)
        }


        //关于我们
        composable("about_us") {
            AboutUsRoute(navController)(this, it)
        }
        //隐私条约
        composable("privacy_policy") {
            PrivacyPolicyRoute(navController)(this, it)
        }
        //个人资料
        composable("profile") {
            ProfileRoute(navController)(this, it)
        }
        //数据备份
        composable("data_backup") {
            DataBackupRoute(navController)(this, it)
        }
    }
}
