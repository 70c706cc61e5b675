/*
 * Holds a rank label with its Chinese and Latin names as a composable lambda, drawn by
 * ClassificationRow when invoked.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.Composable

internal class NameInfoComposable(
    private val label: String,
    private val chinese: String,
    private val latin: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ClassificationRow(label, chinese, latin)
    }

}
