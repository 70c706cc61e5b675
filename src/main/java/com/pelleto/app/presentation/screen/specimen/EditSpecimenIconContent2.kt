package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.IconKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.res.PainterResources_androidKt
import app.locale.LocaleStrings

/** IconButton 内的 Icon；仅读 sharedState。 */
internal class EditSpecimenIconContent2(
    private val sharedState: LocaleStrings,
) : Function2<Composer, Int, Unit> {
    /**
     * Icon content for the date picker IconButton; it reads only sharedState, so with unchanged
     * flags the whole body can be skipped.
     */
    override fun invoke(composer: Composer, intValue: Int) {
        // Skips the group when the changed flags report nothing new and the composer allows
        // skipping.
        if ((intValue and 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd()
            return
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                1481015856,
                intValue,
                -1,
                "com.pelleto.app.presentation.screen.specimen.EditSpecimenScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EditSpecimenScreen.kt:507)",
            )
        }

        // The content description comes from selectDateDescription, so the icon's accessibility
        // label follows the locale strings.
        IconKt.Icon_ww6aTOc_3(
            PainterResources_androidKt.painterResource(2131165297, composer, 0),
            sharedState.selectDateDescription(),
            null,
            0L,
            composer,
            8,
            12,
        )

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
