package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.locale.LocaleStrings
import com.pelleto.app.R

/** IconButton 内的 Icon；仅读 strings。 */
internal class DatePickerIconContent(
    private val strings: LocaleStrings,
) {
    /**
     * Icon content for the date picker IconButton; it reads only strings.
     */
    @Composable
    operator fun invoke() {
        // The content description comes from selectDateDescription, so the icon's accessibility
        // label follows the locale strings.
        Icon(
            painterResource(R.drawable.ic_date),
            strings.selectDateDescription,
        )
    }
}
