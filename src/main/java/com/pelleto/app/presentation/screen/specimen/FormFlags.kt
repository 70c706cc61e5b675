package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

/** Sets a form flag such as a loading or busy state. */
fun setFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

fun clearFlag(flag: MutableState<Boolean>) = setFlag(flag, false)
