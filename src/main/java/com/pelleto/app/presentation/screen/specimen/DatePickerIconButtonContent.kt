package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaKt
import app.locale.LocaleStrings

/**
 * Trailing icon for the collect date field: an IconButton that opens the date picker through
 * showDatePicker.
 */
internal class DatePickerIconButtonContent(
    private val showDatePicker: MutableState<Boolean>,
    private val sharedState: LocaleStrings,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intValue: Int) {
        if ((intValue and 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd()
            return
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                1612067731,
                intValue,
                -1,
                "com.pelleto.app.presentation.screen.specimen.EditSpecimenScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EditSpecimenScreen.kt:506)",
            )
        }

        // The click handler is remembered without keys, so IconButton receives the same instance
        // on every recomposition. It also keeps the showDatePicker from first composition, even if
        // a different state is passed later.
        composer.startReplaceableGroup(-401699742)
        var remembered = composer.rememberedValue()
        if (remembered == Composer.Companion.getEmpty()) {
            remembered = OpenDatePickerAction(showDatePicker)
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val invoke: Function0<Unit> = remembered as Function0<Unit>
        composer.endReplaceableGroup()

        androidx.compose.material3.IconButtonKt.IconButton(
            invoke,
            null,
            false,
            null,
            null,
            ComposableLambdaKt.composableLambda(
                composer,
                1481015856,
                true,
                EditSpecimenIconContent2(sharedState),
            ),
            composer,
            196614,
            30,
        )

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
