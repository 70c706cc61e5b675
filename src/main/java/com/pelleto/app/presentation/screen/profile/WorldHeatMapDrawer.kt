/*
 * Draws an equirectangular world map, with longitude linear across the width, latitude running
 * from 90° at the top to −90° at the bottom, and faint lines every 30°. Points are counted per 10°
 * cell. Each occupied cell gets a halo and a core circle, both scaled by its count relative to the
 * busiest cell.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.pelleto.app.data.local.LocationPoint
import com.pelleto.app.presentation.theme.AppColors
import kotlin.math.floor

/** 热力图画布：经纬度网格线，以及按 10° 网格聚合的坐标点。 */
internal class WorldHeatMapDrawer(
    private val validPoints: List<LocationPoint>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.draw(validPoints)
    }
}

private fun DrawScope.draw(validPoints: List<LocationPoint>) {
    val gridPaint = AppColors.Divider.copy(alpha = 0.18f)
    // 经纬度网格线
    for (lon in -180..180 step 30) {
        val x = (lon + 180f) / 360f * size.width
        drawLine(gridPaint, Offset(x, 0f), Offset(x, size.height), strokeWidth = 1f)
    }
    for (lat in -90..90 step 30) {
        val y = (90f - lat) / 180f * size.height
        drawLine(gridPaint, Offset(0f, y), Offset(size.width, y), strokeWidth = 1f)
    }

    // 聚合到 10° 网格
    val grid = validPoints.groupingBy { point ->
        Pair(floor((point.longitude + 180.0) / 10.0), floor((point.latitude + 90.0) / 10.0))
    }.eachCount()
    // An empty list yields null here. The fallback of 1 keeps the ratios defined, though nothing
    // is drawn in that case.
    val maxCount = (grid.values.maxOrNull() ?: 1).coerceAtLeast(1)

    grid.forEach { (cellKey, count) ->
        // 栅格中心经纬度 → 画布坐标
        val centerLon = cellKey.first * 10.0 - 175.0
        // For example, a point at 116.4, 39.9 falls in cell (29, 12), whose centre is 115, 35.
        val centerLat = cellKey.second * 10.0 - 85.0
        val cx = ((centerLon + 180.0) / 360.0 * size.width).toFloat()
        val cy = ((90.0 - centerLat) / 180.0 * size.height).toFloat()

        // With r = count / maxCount in (0, 1], the halo alpha spans 0.18 to 0.80 and its radius 8
        // to 26 dp. For example, a count of 5 against a maximum of 10 gives alpha 0.49 and a
        // radius of 17 dp.
        val alpha = 0.62f * (count.toFloat() / maxCount) + 0.18f
        // 栅格越密集半径越大（8~26dp）
        val radiusDp = 8f + (count.toFloat() / maxCount) * 18f
        drawCircle(
            color = AppColors.Accent.copy(alpha = alpha),
            radius = radiusDp.dp.toPx(),
            center = Offset(cx, cy),
        )
        // The core is drawn after the halo so it sits on top, with a radius of 2 to 6 dp and alpha
        // from 0.55 to 0.90.
        drawCircle(
            color = AppColors.Primary.copy(alpha = 0.55f + 0.35f * (count.toFloat() / maxCount)),
            radius = (2f + 4f * (count.toFloat() / maxCount)).dp.toPx(),
            center = Offset(cx, cy),
        )
    }
}
