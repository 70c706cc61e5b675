package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import helpers.ComposeNodeHelpers
import helpers.ComposeStringHelpers

/** Button 内的 RowScope lambda；读 sending state 切分支。 */
internal class SendToDesktopButtonContent(
    private val sending: androidx.compose.runtime.MutableState<Boolean>,
    private val selected: androidx.compose.runtime.MutableState<Set<Int>>,
) : Function3<androidx.compose.foundation.layout.RowScope, Composer, Int, Unit> {
    /**
     * Button row content: a spinner with a sending label while sending is true, otherwise the scan
     * prompt with the selected count.
     */
    override fun invoke(
        rowScope: androidx.compose.foundation.layout.RowScope,
        composer: Composer,
        intValue: Int,
    ) {
        // Skips when the changed flags report nothing new; sending and selected are read only when
        // the body actually runs.
        if ((intValue and 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd()
            return
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -267729316,
                intValue,
                -1,
                "com.pelleto.app.presentation.screen.specimen.SendToDesktopScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SendToDesktopScreen.kt:768)",
            )
        }

        // Each branch has its own replaceable group with a distinct key, so switching between them
        // replaces the children rather than reusing the other branch's slots.
        if (sending.value) {
            composer.startReplaceableGroup(2126984148)
            // A 20dp white spinner with a 2dp stroke, sized to sit beside the bold label inside
            // the button.
            ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(
                SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(20f)),
                Color.Companion.getWhite_0d7_KjU(),
                Dp.constructor_impl(2f),
                0L,
                0,
                composer,
                438,
                24,
            )
            ComposeNodeHelpers.spacerWidth(8, Modifier.Companion, composer, 6)
            androidx.compose.material3.TextKt.Text__4IGK_g_2(
                "发送中...",
                null,
                0L,
                0L,
                null,
                FontWeight.Companion.getBold(),
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                196614,
                0,
                131038,
            )
            composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(2127271301)
            androidx.compose.material3.TextKt.Text__4IGK_g_2(
                "📤",
                null,
                0L,
                TextUnitKt.getSp(18),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3078,
                0,
                131062,
            )
            ComposeNodeHelpers.spacerWidth(8, Modifier.Companion, composer, 6)
            // The count is recomputed on each recomposition from selected. For example, 3 selected
            // ids give "扫描电脑二维码 (3 条)", and an empty set shows 0.
            androidx.compose.material3.TextKt.Text__4IGK_g_2(
                ComposeStringHelpers.concat("扫描电脑二维码 (", selected.value.size, " 条)"),
                null,
                0L,
                0L,
                null,
                FontWeight.Companion.getBold(),
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                196608,
                0,
                131038,
            )
            composer.endReplaceableGroup()
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
