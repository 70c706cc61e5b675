package com.pelleto.app.presentation.navigation

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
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
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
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
    val navController = rememberNavController()
    val context = LocalContext.current
    var startDestination by remember { mutableStateOf<String?>(null) }
    var appReady by remember { mutableStateOf(false) }
    var showPrivacyDialog by remember { mutableStateOf(false) }

    // Locale state
    val localeStrings = remember { LocaleStringsProvider() }

    // 应用初始化
    LaunchedEffect(Unit) {
        try {
            // Always start with Specimens Tab (Home)
            startDestination = "specimens_tab"
            // Both values are set before the onboarding check, so a throw from isOnboardingDone
            // still ends the spinner. In that case the privacy dialog stays hidden.
            appReady = true
            
            // Show privacy policy dialog while onboarding is not done
            val isOnboarded = AuthManager.isOnboardingDone()
            if (!isOnboarded) {
                showPrivacyDialog = true
            }
        } catch (e: Exception) {
            // Falls back to the same start route, so an Exception during initialization still
            // reaches the specimen tab.
            AppLog.instance.error(e, "Error during app initialization")
            startDestination = "specimens_tab"
            appReady = true
        }
    }

    // The first composition runs before LaunchedEffect sets these values, so the spinner shows for
    // at least one frame. The early return keeps NavHost out until startDestination is set, which
    // its !! relies on.
    if (!appReady || startDestination == null) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.background),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = AppColors.indicatorColor)
        }
        return
    }

    // 首次启动隐私声明弹窗
    if (showPrivacyDialog) {
        // Null when the context is not an Activity. Declining then does nothing, because
        // finishAffinity is called through ?.
        val activity = context as? Activity
        // Remembered inside the dialog branch, so it is dropped once the dialog closes and starts
        // as null the next time.
        var legalDocument by remember { mutableStateOf<String?>(null) }

        // 构建完整的隐私政策文本（6个section）
        val strings = localeStrings.getStrings(6)
        // Each section becomes "title\nbody", and sections are separated by a blank line. For
        // example, two sections give "T1\nB1\n\nT2\nB2".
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
            onDeclineAndExit = {
                activity?.finishAffinity()
            },
            onViewFullDocument = { documentType ->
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
    // Before the graph has a current entry the route is "", which maps to -1 and hides the bar.
    val currentRoute = currentBackStackEntry?.destination?.route ?: ""

    // 判断是否在主Tab页面（显示底部导航）
    val currentTabIndex = when {
        // The first matching branch wins, so exact tab routes come first and the broad
        // contains("profile") comes last. contains also matches route patterns that carry
        // arguments. Edit pages light tab 0 and send_to_desktop lights tab 2, whichever screen
        // opened them.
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
        currentRoute.contains("profile") -> 3
        else -> -1
    }
    val showBottomBar = currentTabIndex >= 0

    // 共享的Tab选择状态
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }

    // 提供 Locale strings 到整个组合树
    CompositionLocalProvider(LocalLocaleStrings provides localeStrings) {
        // The bottom bar and every screen sit inside the provider, so all of them read
        // LocalLocaleStrings from this one remembered instance.
        Scaffold(
          bottomBar = {
            if (showBottomBar) {
                AppBottomNav(
                    currentTab = currentTabIndex,
                    onTabSelected = { index ->
                        // 只在不同 Tab 之间切换时保存状态，避免同 Tab 二次点击导致闪退
                        if (selectedTab.intValue != index) {
                            navController.navigate(
                                NavRoutes.mainTabByIndex(index)
                            ) {
                                // 标准"底部导航 Tab"模式：不管从哪进来，都回到首屏
                                popUpTo(navController.graph.startDestinationId) {
                                    // Popping the start destination inclusively clears the whole
                                    // back stack, leaving the chosen tab as the only entry, so
                                    // Back from a tab leaves the NavHost.
                                    inclusive = true
                                    saveState = true
                                }
                                // Stops a second copy of the tab being pushed when it is already
                                // on top.
                                launchSingleTop = true
                                // State kept by saveState is not brought back here, so a tab
                                // reached from the bar always opens fresh.
                                restoreState = false
                            }
                            // selectedTab changes only on a bar tap. Navigation through screen
                            // callbacks leaves it alone, so it holds the last tapped index rather
                            // than currentTabIndex, and a tap on that same index is ignored.
                            selectedTab.intValue = index
                        }
                    }
                )
            }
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
                // startDestination cannot be null here because of the early return above.
                NavHost(
                navController = navController,
                startDestination = startDestination!!
            ) {
                composable(NavRoutes.SPECIMENS_TAB) {
                    com.pelleto.app.presentation.ui.specimenlist.SpecimenListScreen(
                        onSpecimenClick = { specimenId ->
                            navController.navigate(NavRoutes.editSpecimen(specimenId))
                        },
                        onAddSpecimenClick = {
                            navController.navigate(NavRoutes.ADD_TAB)
                        }
                    )
                }

                composable(NavRoutes.ADD_TAB) {
                    com.pelleto.app.presentation.ui.addspecimen.ContributeFormScreen(
                        onSubmitSuccess = {
                            // 提交成功后跳转到首页
                            navController.navigate(NavRoutes.SPECIMENS_TAB) {
                                // Submit and cancel both reset the stack to just the specimen
                                // list, so Back afterwards does not return to the form.
                                popUpTo(navController.graph.startDestinationId) { inclusive = true }
                            }
                        },
                        onCancel = {
                            // 取消后返回首页
                            navController.navigate(NavRoutes.SPECIMENS_TAB) {
                                popUpTo(navController.graph.startDestinationId) { inclusive = true }
                            }
                        }
                    )
                }

                composable(NavRoutes.SCAN_TAB) {
                    com.pelleto.app.presentation.ui.import_screen.ImportScreen(
                        onImportComplete = {
                            navController.navigate(NavRoutes.SPECIMENS_TAB) {
                                popUpTo(navController.graph.startDestinationId) { inclusive = true }
                            }
                        },
                        onBackClick = {
                            navController.popBackStack()
                        },
                        onCodeScanned = { code ->
                            navController.popBackStack()
                            com.pelleto.app.connectivity.DesktopConnectionManager.handleScannedCode(code)
                        }
                    )
                }

                // "更多"页面路由

                composable(NavRoutes.PROFILE_TAB) {
                    // The cast yields null when the context is not an Activity, and that null is
                    // passed straight to launchReviewFlow.
                    com.pelleto.app.presentation.ui.more.ProfileScreen(
                        onMySpecimensClick = { navController.navigate(NavRoutes.MY_SPECIMENS) },
                        onStatsClick = { navController.navigate(NavRoutes.STATS) },
                        onSendToDesktopClick = {
                            navController.navigate(NavRoutes.SEND_TO_DESKTOP)
                        },
                        onAboutUsClick = { navController.navigate(NavRoutes.ABOUT_US) },
                        onScoreClick = { 
                            val activity = context as? Activity
                            com.pelleto.app.update.InAppReviewManager.launchReviewFlow(activity)
                        },
                        onPrivacyPolicyClick = {
                            // 使用Activity context调用showLegalDocument
                            val activity = context as? Activity
                            com.pelleto.app.auth.LegalDocumentViewer.showLegalDocument(
                                activity,
                                com.pelleto.app.auth.LegalDocumentViewer.DocumentType.PRIVACY_POLICY
                            )
                        }
                    )
                }

                composable(NavRoutes.MY_SPECIMENS) {
                    com.pelleto.app.presentation.ui.more.MyContributionScreen(
                        onSpecimenClick = { specimenId ->
                            navController.navigate(NavRoutes.editSpecimen(specimenId))
                        },
                        onBackClick = { navController.popBackStack() }
                    )
                }

                composable(NavRoutes.STATS) {
                    com.pelleto.app.presentation.ui.more.StatsScreen(
                        onBackClick = { navController.popBackStack() }
                    )
                }

                // PROFILE_TAB is pushed on top without popUpTo, so each round trip adds entries to
                // the back stack.
                composable(NavRoutes.SEND_TO_DESKTOP) {
                    com.pelleto.app.presentation.ui.more.SendToDesktopScreen(
                        onBackClick = { navController.popBackStack() },
                        onNavigateToProfile = {
                            navController.navigate(NavRoutes.PROFILE_TAB)
                        }
                    )
                }

                composable(NavRoutes.ABOUT_US) {
                    com.pelleto.app.presentation.ui.more.AboutUsScreen(
                        onBackClick = { navController.popBackStack() }
                    )
                }

                // The profile screen's privacy click opens LegalDocumentViewer rather than
                // navigating to this route.
                composable(NavRoutes.PRIVACY_POLICY) {
                    // 优先使用WebView显示完整隐私政策
                    com.pelleto.app.presentation.ui.more.WebViewScreen(
                        url = "https://privacy.example",
                        title = "SampleApp - 隐私政策",
                        onBackClick = { navController.popBackStack() }
                    )
                }

                composable(NavRoutes.EDIT_SPECIMEN) { backStackEntry ->
                    val specimenId = backStackEntry.arguments?.getString("specimenId") ?: ""
                    // A missing origin falls to the else branch, the same as any unknown value. A
                    // missing specimenId has already become "" and is passed on as is.
                    val origin = backStackEntry.arguments?.getString("origin")

                    // 尝试多种方式获取 lat/lng 参数以确保兼容性
                    val lat = backStackEntry.savedStateHandle.get<String>("lat")
                        ?: backStackEntry.arguments?.getString("lat")
                        ?: (backStackEntry.arguments?.getDouble("lat")?.takeIf { it != 0.0 }?.toString())

                    // Same lookup order as lat: a string in savedStateHandle, then a string
                    // argument, then a double argument. Bundle.getDouble returns 0.0 for a missing
                    // key, so the takeIf turns an absent double into null.
                    val lng = backStackEntry.savedStateHandle.get<String>("lng")
                        ?: backStackEntry.arguments?.getString("lng")
                        ?: (backStackEntry.arguments?.getDouble("lng")?.takeIf { it != 0.0 }?.toString())

                    // 如果提取不到或者是 "0"，统一视为 null
                    val isLatValid = lat != null && lat != "0" && lat != "0.0"
                    val isLngValid = lng != null && lng != "0" && lng != "0.0"

                    // Text that is not a number throws NumberFormatException here. Only null, "0"
                    // and "0.0" are screened out, so "0.00" still gets through as 0.0.
                    val lat_final = if (isLatValid) lat!!.toDouble() else null
                    val lng_final = if (isLngValid) lng!!.toDouble() else null

                    com.pelleto.app.presentation.ui.addspecimen.SpecimenEditScreen(
                        specimenId = specimenId,
                        initialLat = lat_final,
                        initialLng = lng_final,
                        onSaveSuccess = {
                            // 编辑成功后，返回来源页面或首页
                            when (origin) {
                                "map" -> navController.navigate(NavRoutes.SPECIMENS_TAB) {
                                    // 从地图编辑，返回首页
                                    popUpTo(navController.graph.startDestinationId) { inclusive = true }
                                }
                                "desktop" -> navController.navigate(NavRoutes.SEND_TO_DESKTOP) {
                                    // 从桌面连接编辑，返回桌面标本列表
                                    popUpTo(navController.graph.startDestinationId) { inclusive = true }
                                }
                                else -> navController.navigate(NavRoutes.SPECIMENS_TAB) {
                                    // 默认返回首页
                                    popUpTo(navController.graph.startDestinationId) { inclusive = true }
                                }
                            }
                        },
                        onCancel = {
                            // 取消后返回来源页面
                            when (origin) {
                                "map" -> navController.navigate(NavRoutes.SPECIMENS_TAB) {
                                    // Cancel routes the same way as save. Every branch pops the
                                    // start destination inclusively, so the target screen is the
                                    // only entry left.
                                    popUpTo(navController.graph.startDestinationId) { inclusive = true }
                                }
                                "desktop" -> navController.navigate(NavRoutes.SEND_TO_DESKTOP) {
                                    popUpTo(navController.graph.startDestinationId) { inclusive = true }
                                }
                                else -> navController.navigate(NavRoutes.SPECIMENS_TAB) {
                                    popUpTo(navController.graph.startDestinationId) { inclusive = true }
                                }
                            }
                        }
                    )
                }
            }
            } // 关闭 Box
        }
    }
}
