package widgets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Empty vertical space of [height] dp between two items of a column. */
@Composable
fun VerticalGap(height: Int, modifier: Modifier = Modifier) {
    Spacer(modifier.height(height.dp))
}
