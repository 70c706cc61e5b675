/*
 * Draws the inside of a GPS lookup button as a row: a small location icon, a 4 dp gap, then a
 * label. The label depends on the isGettingGps state, so the caller only has to flip that flag to
 * switch the text.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.R
import app.locale.LocaleStrings

@Composable
fun RowScope.GpsLookupButtonContent(
        isGettingGps: MutableState<Boolean>,
        s: LocaleStrings
) {
    Icon(
            painter = painterResource(R.drawable.ic_location),
            contentDescription = null,
            modifier = Modifier.size(14.dp)
    )
    Spacer(modifier = Modifier.width(4.dp))
    // Reading isGettingGps.value here makes this composable recompose whenever the flag changes.
    // While the flag is true, the label is the localized in-progress text from s; otherwise it is
    // a fixed Chinese label.
    Text(
            text = if (isGettingGps.value) s.gettingGpsText else "查询地址",
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold
    )
}
