/*
 * Lays a full-size canvas that draws the location heat map beneath a caption with the coordinate
 * count. The same point list feeds both the drawer and the caption, so the number shown is the
 * list's size, not the number of grid cells drawn.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.data.local.LocationPoint
import com.pelleto.app.presentation.theme.AppColors

@Composable
internal fun ColumnScope.HeatMapContent(validPoints: ArrayList<LocationPoint>) {
    // The 12 dp padding insets both the canvas and the caption. The Canvas is composed first, so
    // the Text is drawn on top of it.
    Box(modifier = Modifier.fillMaxSize().padding(12.dp)) {
        androidx.compose.foundation.Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = WorldHeatMapDrawer(validPoints),
        )
        // 底部说明
        Text(
            "WGS-84 · 10° 网格 · ${validPoints.size} 个有效坐标",
            color  = AppColors.TextSecondary,
            modifier = Modifier.align(Alignment.BottomStart)
                .background(AppColors.Surface.copy(alpha = 0.82f), RoundedCornerShape(6.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            fontSize = 11.sp,
        )
    }
}
