/*
 * Hosts the Compose UI: on creation it calls AntiDebug.checkAndProtect, paints the window with the
 * primary color, installs a process-wide crash handler and sets AppTheme around the navigation
 * graph.
 */
package com.pelleto.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.pelleto.app.presentation.navigation.AppNavigation
import com.pelleto.app.presentation.theme.AppColors
import com.pelleto.app.presentation.theme.AppTheme
import com.pelleto.app.security.AntiDebug

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 防御性调试检测
        AntiDebug.checkAndProtect()

        // 用主色填充 decor view，覆盖 Compose 绘制第一帧前的窗口背景。
        val primary = AppColors.primaryColor
        // Compose channels are floats from 0 to 1, so 0.5 becomes 127 after truncation; alpha is
        // dropped and the background is opaque.
        window.decorView.setBackgroundColor(android.graphics.Color.rgb(
            (primary.red * 255).toInt(),
            (primary.green * 255).toInt(),
            (primary.blue * 255).toInt()
        ))

        // 全局崩溃处理
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())

        setContent {
            AppTheme {
                RootContainer {
                    AppNavigation()
                }
            }
        }
    }
}

@Composable
fun RootContainer(content: @Composable () -> Unit) {
    content()
}
