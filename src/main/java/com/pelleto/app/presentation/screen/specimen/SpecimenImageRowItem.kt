/*
 * Shows a horizontal strip of specimen image thumbnails and lets the user pick one. The selected
 * index lives in a MutableIntState owned by the caller. Each thumbnail compares its position with
 * that index to decide its highlight, and a tap writes its position back. That write recomposes
 * the strip and any other reader of the state.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.specimen.SpecimenImage
import com.pelleto.app.presentation.theme.AppColors

internal class SpecimenImageRowItem(
    private val images: List<SpecimenImage>,
    private val selectedImageIndex: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
    LazyRow(
        modifier = Modifier.fillMaxWidth().background(AppColors.surface).padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each 60dp box is clipped to 8dp corners and padded 2dp inside. The selected thumbnail
        // therefore shows a 2dp primary-coloured frame around its 56dp image, while the others get
        // a transparent frame.
        itemsIndexed(images) { index, image ->
            Box(
                modifier = Modifier
                    .size(60.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (index == selectedImageIndex.intValue) AppColors.primary else Color.Transparent)
                    .clickable { selectedImageIndex.intValue = index }
                    .padding(2.dp)
            ) {
                // The description embeds index + 1, so the first thumbnail is numbered 1 rather
                // than 0.
                NetworkImage(
                    imageUrl = image.imageUrl,
                    contentDescription = "\u7f29\u7565\u56fe\u7b2c${index + 1}\u5f20",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
    }
}
