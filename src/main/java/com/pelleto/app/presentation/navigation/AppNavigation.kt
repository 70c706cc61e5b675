/*
 * Builds the app's root screen: a one-shot LaunchedEffect sets the start route and marks the app
 * ready, and until then only a spinner is drawn. When onboarding is not done, a privacy consent
 * dialog and an optional legal-text dialog are drawn over the main UI. The current back-stack
 * route is mapped to a tab index, and that index decides whether the bottom bar shows and whether
 * the content gets the Scaffold padding. The locale strings provider is created once and passed to
 * the whole tree through LocalLocaleStrings.
 */
package com.pelleto.app.presentation.navigation

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import locale.LocalLocaleStrings
import app.locale.LocaleStringsProvider
import com.pelleto.app.data.remote.AuthManager
import com.pelleto.app.presentation.legal.PrivacyConsentDialog
import com.pelleto.app.presentation.theme.AppColors
import logging.AppLog

//  底部导航栏使用Material 3 WindowInsets 适配系统栏
@Composable
fun AppNavigation() {
    // These states are remembered, not saved, so the LaunchedEffect resets them and runs again
    // after the composition is recreated.
    val navController = rememberNavController()
    val context = LocalContext.current
    var startDestination by remember { mutableStateOf<String?>(null) }
    var appReady by remember { mutableStateOf(false) }
    var showPrivacyDialog by remember { mutableStateOf(false) }

    // Locale state
    val localeStrings = remember { LocaleStringsProvider() }

    // 应用初始化
    LaunchedEffect(Unit) {
        // Unit as the key makes this run once per composition; each state write below causes a
        // recomposition.
        try {
            // Always start with Specimens Tab (Home)
            startDestination = "specimens_tab"
            // This is set before the onboarding check, so the main UI appears even if that check
            // throws; the catch branch sets the same two values for that case.
            appReady = true
            
            // Show privacy policy dialog while onboarding is not done
            val isOnboarded = AuthManager.isOnboardingDone()
            // Only a false result opens the dialog, and onAgree is the only path that closes it.
            if (!isOnboarded) {
                showPrivacyDialog = true
            }
        } catch (e: Exception) {
            AppLog.logger.error(e, "Error during app initialization")
            startDestination = "specimens_tab"
            appReady = true
        }
    }

    // On the first frame both conditions hold, so the spinner shows until the effect has written
    // its values.
    if (!appReady || startDestination == null) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.background),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = AppColors.indicatorColor)
        }
        // Returning here skips the navigation graph and the locale provider until the app is
        // ready, which is why startDestination can later be force-unwrapped.
        return
    }

    // 首次启动隐私声明弹窗
    if (showPrivacyDialog) {
        // If the context is not an Activity this is null, and declining does nothing.
        val activity = context as? Activity
        // Because this remember sits inside the if, the chosen document is dropped when the
        // consent dialog closes.
        var legalDocument by remember { mutableStateOf<String?>(null) }

        // 构建完整的隐私政策文本（6个section）
        val strings = localeStrings.getStrings(6)
        // Each pair becomes "title\nbody", and sections are joined by a blank line, so six
        // sections give five blank-line separators.
        val privacyText = listOf(
            strings.section1Title to strings.section1Body,
            strings.section2Title to strings.section2Body,
            strings.section3Title to strings.section3Body,
            strings.section4Title to strings.section4Body,
            strings.section5Title to strings.section5Body,
            strings.section6Title to strings.section6Body
        ).joinToString("\n\n") { (title, body) -> "$title\n$body" }

        // 用户协议文本
        val userAgreementText = "一、服务条款的确认和接纳\n\n本应用所有权和运营权归示例团队所有。用户在使用本应用服务时，应遵守以下条款。\n\n二、服务内容\n\n本应用提供菌物标本的采集、记录和管理服务。"

        // 隐私同意弹窗
        PrivacyConsentDialog(
            onAgree = {
                AuthManager.markOnboardingDone()
                showPrivacyDialog = false
            },
            onDecline = {
                activity?.finishAffinity()
            },
            onOpenDocument = { documentType ->
                legalDocument = documentType
            }
        )

        // 法律内容弹窗
        legalDocument?.let { docType ->
            AlertDialog(
                onDismissRequest = { legalDocument = null },
                title = {
                    Text(
                        text = docType,
                        fontSize = 18.sp,
                        lineHeight = 26.sp
                    )
                },
                text = {
                    Text(
                        text = if (docType == "用户协议") userAgreementText else privacyText,
                        modifier = Modifier
                            .heightIn(max = 400.dp)
                            .verticalScroll(rememberScrollState()),
                        fontSize = 13.sp,
                        lineHeight = 20.sp
                    )
                },
                confirmButton = {
                    TextButton(
                        onClick = { legalDocument = null },
                        modifier = Modifier.heightIn(min = 48.dp)
                    ) { Text("GOT_IT") }
                }
            )
        }
    }

    // 获取当前路由
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    // Before the graph has an entry this is "", which falls to the else branch, so the bottom bar
    // stays hidden.
    val currentRoute = currentBackStackEntry?.destination?.route ?: ""

    // 判断是否在主Tab页面（显示底部导航）
    val currentTabIndex = when {
        // The first matching branch wins, so exact tab routes are checked before the broad
        // contains tests; for example, "send_to_desktop" maps to 2, and a route containing both
        // "edit_specimen" and "profile" maps to 0.
        currentRoute == "specimens_tab" -> 0
        currentRoute.contains("edit_specimen") -> 0
        currentRoute == "add_tab" -> 1
        currentRoute.contains("add_specimen") -> 1
        currentRoute == "scan_tab" -> 2
        currentRoute == "send_to_desktop" -> 2
        currentRoute == "profile_tab" -> 3
        currentRoute.contains("my_specimens") -> 3
        currentRoute.contains("stats") -> 3
        currentRoute.contains("about_us") -> 3
        currentRoute.contains("privacy_policy") -> 3
        // This catch-all substring test sits last among the profile cases, so any other route
        // containing "profile" still keeps tab 3 and shows the bar.
        currentRoute.contains("profile") -> 3
        else -> -1
    }
    // -1 is the only value that hides the bar; it also removes the content padding below.
    val showBottomBar = currentTabIndex >= 0

    // 共享的Tab选择状态
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }

    // 提供 Locale strings 到整个组合树
    CompositionLocalProvider(LocalLocaleStrings provides localeStrings) {
        // The privacy block above does not return, so this Scaffold is composed under any open
        // dialogs. BottomNavContent returns a composable, and it is invoked at once.
        Scaffold(
          bottomBar = {
            // Hidden off the tab routes; on specimens_tab the highlight follows selectedTab.
            BottomNavContent(showBottomBar, currentRoute, currentTabIndex, selectedTab, navController)()
        },
        // 内容区域使用系统导航栏 insets
        contentWindowInsets = WindowInsets.navigationBars,
        containerColor = AppColors.primaryColor,
    ) { innerPadding ->
        // 按需应用 padding：主Tab页面有底部导航时才应用 innerPadding
        // Contribution/About 是二级页面，不需要底部导航栏和 innerPadding
        Box(
            modifier = if (showBottomBar)
                Modifier.fillMaxSize().padding(innerPadding)
            else
                Modifier.fillMaxSize()
        ) {
                // startDestination cannot be null here because of the early return above. The Box
                // already applies the bar padding, so the graph gets none of its own.
                AppScaffoldContent(navController, startDestination!!, selectedTab, PaddingValues(0.dp))
            } // 关闭 Box
        }
    }
}
