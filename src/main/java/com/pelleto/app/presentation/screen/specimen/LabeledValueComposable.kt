/*
 * Holds one label and value pair as a composable lambda that draws them through InfoItem when
 * invoked.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.Composable

internal class LabeledValueComposable(
    private val label: String,
    private val value: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        InfoItem(label, value)
    }

}
