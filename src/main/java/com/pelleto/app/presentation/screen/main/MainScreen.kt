/*
 * Shows the main tabbed screen. It picks one of four tab screens by index, shares one
 * MySpecimensViewModel with the specimens tab, and styles the status bar when the screen enters
 * composition. The factory builds the view model with the application context, not the
 * composable's context.
 */
package com.pelleto.app.presentation.screen.main

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.pelleto.app.presentation.screen.profile.ProfileScreen
import com.pelleto.app.presentation.screen.specimen.AddSpecimenScreen
import com.pelleto.app.presentation.screen.specimen.MySpecimensScreen
import com.pelleto.app.presentation.screen.specimen.MySpecimensViewModel
import com.pelleto.app.presentation.screen.specimen.SendToDesktopScreen
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun MainScreen(
    navController: NavHostController,
    currentTab: Int = 0
) {
    val context = LocalContext.current

    // viewModel() reuses any existing instance for the current store owner, so this factory runs
    // only when none exists yet.
    val viewModel: MySpecimensViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MySpecimensViewModel(context.applicationContext) as T
            }
        }
    )

    // 全屏沉浸式：始终设置
    DisposableEffect(Unit) {
        // Keyed on Unit, this runs once each time the screen enters composition. A context that is
        // not an Activity skips the styling entirely.
        val activity = context as? Activity
        if (activity != null) {
            activity.window.statusBarColor = AppColors.StatusBarColor.toArgb()
            val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            // Setting this to false asks for light status-bar icons to match the bar color set
            // above.
            controller.isAppearanceLightStatusBars = false
        }
        // Disposal does nothing, so the bar color and icon style stay after the screen leaves.
        EmptyDisposable()
    }

    Box(Modifier.fillMaxSize()) {
        // Any index outside 0 to 3 leaves the box empty.
        when (currentTab) {
            0 -> MySpecimensScreen(navController, viewModel)
            1 -> AddSpecimenScreen(navController)
            2 -> SendToDesktopScreen(navController, false)
            3 -> ProfileScreen(navController)
        }
    }
}
