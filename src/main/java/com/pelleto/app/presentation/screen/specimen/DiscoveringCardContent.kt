/*
 * Draws the waiting state of the discovery card: a small spinner, two lines of status text and a
 * stop button in one row. The row never reads the discovering flag itself. It only hands that same
 * MutableState to StopDiscoveringAction, so a click on the button changes state owned outside this
 * class.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.DeepForestGreen
import com.pelleto.app.presentation.theme.TextDarkGreen
import com.pelleto.app.presentation.theme.TextMint

/** Card content shown while waiting for desktop discovery broadcasts. */
class DiscoveringCardContent(private val discovering: MutableState<Boolean>) {
    /**
     * Takes the caller's ColumnScope as a parameter rather than as an extension receiver, so the
     * caller must pass its own scope in.
     */
    @Composable
    fun invoke(scope: ColumnScope) {
        with (scope) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = DeepForestGreen,
                strokeWidth = 2.dp
            )
            Spacer(Modifier.width(12.dp))
            // Inside the Row, weight resolves against the Row's scope, which is the innermost
            // receiver. The text column therefore fills whatever width the spinner, spacer and
            // button leave.
            Column(Modifier.weight(1f)) {
                Text("正在等待桌面端广播...", fontSize = 13.sp, color = TextDarkGreen)
                Text("发现候选后仍需扫码确认身份", fontSize = 11.sp, color = TextMint)
            }
            // A new action object is built on each recomposition, but each one wraps the same
            // shared flag.
            TextButton(onClick = StopDiscoveringAction(discovering)) { Text("停止") }
        }
    }
    }
}
