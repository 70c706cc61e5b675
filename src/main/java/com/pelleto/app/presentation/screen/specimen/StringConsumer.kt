/*
 * A function object that accepts a String and ignores it.
 */
package com.pelleto.app.presentation.screen.specimen

private object StringConsumer : (String) -> Unit { override fun invoke(it: String) {} }
