package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import java.io.File

/** A new empty file in the app's cache for the camera to write one photo into. */
fun createImageFile(context: Context): File {
    val dir = File(context.cacheDir, "camera").apply { mkdirs() }
    return File.createTempFile("IMG_${System.currentTimeMillis()}_", ".jpg", dir)
}
