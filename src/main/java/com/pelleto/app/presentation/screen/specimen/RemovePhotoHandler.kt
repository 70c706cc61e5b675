/*
 * Builds a callback that removes the given Uri from the observable photo list, so Compose redraws
 * the photos.
 */
package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.compose.runtime.snapshots.SnapshotStateList

internal fun RemovePhotoHandler(photos: SnapshotStateList<Uri>): (Uri) -> Unit = { uri -> photos.remove(uri) }
