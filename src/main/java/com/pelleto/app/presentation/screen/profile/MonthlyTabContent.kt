/*
 * Builds a composable lambda for a column that shows a title, a 200 dp chart canvas and a row of
 * month labels. When it first appears, an Animatable runs from 0 to 1 and copies each frame's
 * value into a remembered float state. That state, maxCount, a text measurer, the label style and
 * the month list are all handed to MonthlyTrendChartDraw for drawing. The axis labels are ordinary
 * Text in a separate Row, so they are not laid out by the canvas.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.data.local.MonthlyCount
import com.pelleto.app.presentation.theme.AppColors

/**
 * 月度标签内容
 */
fun MonthlyTabContent(
    allMonths: List<MonthlyCount>,
    maxCount: Int
): @Composable ColumnScope.() -> Unit = {
    Text("月度采集详细趋势", color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(16.dp))

    // 获取月度图表动画进度
    val monthlyAnimationProgress = remember { mutableFloatStateOf(0f) }
    val monthlyAnimatable = remember { Animatable(0f) }

    // 当进入月度标签时自动播放动画
    LaunchedEffect(Unit) {
        // Because the key is Unit, the effect runs once while this content stays composed. The
        // per-frame block writes the current value into the state.
        monthlyAnimatable.animateTo(1f) { monthlyAnimationProgress.floatValue = value }
    }

    val textMeasurer = rememberTextMeasurer()
    val labelStyle = TextStyle(color = AppColors.TextSecondary, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)

    // 月度趋势图表
    Box(Modifier.fillMaxWidth().height(200.dp)) {
        // Passes the state holder itself rather than a float read now, so the drawing code gets an
        // object whose value keeps changing while the animation runs.
        Canvas(
            Modifier.fillMaxSize(),
            MonthlyTrendChartDraw(maxCount, monthlyAnimationProgress, textMeasurer, labelStyle, allMonths)
        )
    }

    // 横坐标标签
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Always twelve fixed labels, whatever the size of allMonths. SpaceBetween pins the first
        // and last labels to the 20 dp padded edges.
        listOf("1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月")
            .forEach { text -> Text(text, color = AppColors.TextSecondary, fontSize = 10.sp) }
    }
}
