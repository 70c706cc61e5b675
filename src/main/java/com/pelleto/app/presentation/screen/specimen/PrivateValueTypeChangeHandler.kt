/*
 * Callback that writes each string it receives into the given MutableState, replacing the old
 * value.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

private class PrivateValueTypeChangeHandler(
  private val valueType: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(it: String) {
    valueType.value = it
  }
}
