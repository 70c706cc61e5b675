/*
 * Draws a section with a heading and a donut chart of substrate counts. Calling it with a column
 * scope emits the heading, a gap and a fixed-height box whose canvas hands all drawing to
 * DonutChartDrawAction, passing on the counts, the total, the text measurer and the shared
 * animation progress state.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.data.local.NameCount
import com.pelleto.app.presentation.theme.AppColors

class SubstrateDonutContent(
    private val substrateCounts: List<NameCount>,
    private val total: Int,
    private val donutTextMeasurer: TextMeasurer,
    private val animProgress: MutableFloatState,
) {
    @Composable
    operator fun invoke(receiver: ColumnScope) {
        Text("基物分布", color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        // The chart area is full width and 220 dp high, with content centred, and the canvas below
        // fills all of it.
        Box(
            modifier = Modifier.fillMaxWidth().height(220.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The progress state object is passed rather than its current value, so the draw
            // action reads whatever value the state holds at the moment it draws.
            Canvas(
                modifier = Modifier.fillMaxSize(),
                onDraw = DonutChartDrawAction(substrateCounts, total, donutTextMeasurer, animProgress),
            )
        }
    }
}
