/*
 * Shows a 24 dp icon button that clears the view model's search query, only while that query holds
 * non-whitespace text.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ClearButtonContent(vm: MySpecimensViewModel) {
    if (vm.searchQuery.value.isNotBlank()) {
        IconButton(onClick = ClearSearchAction(vm), modifier = Modifier.size(24.dp), content = MySpecimensScreenSingletons.clearSearchIcon)
    }
}
