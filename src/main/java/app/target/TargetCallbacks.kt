package app.target

import android.graphics.drawable.Drawable
import coil.target.Target

// Default handlers do nothing.
fun Target.notifyStart(placeholder: Drawable?) {}

fun Target.notifyError(error: Drawable?) {}

fun Target.notifySuccess(result: Drawable) {}

/**
 * Extensions resolve statically, so a subclass's own notifyStart is never called from here.
 */
fun Target.dispatchStart(placeholder: Drawable?) = notifyStart(placeholder)

fun Target.dispatchError(error: Drawable?) = notifyError(error)

fun Target.dispatchSuccess(result: Drawable) = notifySuccess(result)
