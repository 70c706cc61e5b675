/*
 * Draws one photo thumbnail in a lazy list: an 88 dp rounded square that shows the image at the
 * given index, cropped to fill, and reports a tap with that photo's Uri. When removal is allowed,
 * a small circular close button sits at the top-end corner and reports its own tap with the same
 * Uri.
 */
package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.pelleto.app.presentation.theme.AppColors

class PhotoItemContent(
    private val items: List<Uri>,
    private val onPhotoClick: (Uri) -> Unit,
    private val canRemovePhoto: Boolean,
    private val onRemovePhoto: (Uri) -> Unit
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within items, because a bad index throws here before anything is
        // drawn.
        val uri = items[index]
        Box(
            modifier = Modifier
                .size(88.dp)
                .clip(RoundedCornerShape(10.dp))
                .clickable { onPhotoClick(uri) }
        ) {
            AsyncImage(
                model = uri,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // When canRemovePhoto is false, the close button is not composed at all, so only the
            // photo tap remains.
            if (canRemovePhoto) {
                // The -4 dp offset on both axes moves this 22 dp button 4 dp left and 4 dp up from
                // the top-end corner. Its own clickable takes the press, so a tap here calls
                // onRemovePhoto rather than onPhotoClick.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = (-4).dp, y = (-4).dp)
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(AppColors.removeButtonBackground)
                        .clickable { onRemovePhoto(uri) },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = "删除",
                        modifier = Modifier.size(13.dp),
                        tint = AppColors.removeButtonIcon
                    )
                }
            }
        }
    }
}
