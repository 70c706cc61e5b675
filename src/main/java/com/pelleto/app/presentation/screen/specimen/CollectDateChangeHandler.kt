/*
 * Callback that writes each new collect date string straight into the shared state, without
 * parsing or checking it.
 */
package com.pelleto.app.presentation.screen.specimen

internal class CollectDateChangeHandler(
    private val collectDate: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        collectDate.value = it
    }

}
