/*
 * Draws one square thumbnail for the image at a given position and outlines it when that position
 * equals the shared selected index. Tapping the thumbnail sets that index through a remembered
 * action. The picture comes from the thumbnail URL or, when there is none, the full image URL.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import app.specimen.SpecimenImage
import com.pelleto.app.presentation.theme.AppColors

class ImageThumbnailItem(
    private val items: List<SpecimenImage>,
    private val selectedImageIndex: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, because the list lookup throws otherwise.
        val image = items[index]
        // Reading intValue during composition makes this item recompose whenever the shared
        // selection changes.
        val isSelected = index == selectedImageIndex.intValue
        Box(
            modifier = Modifier
                .size(70.dp)
                .padding(6.dp)
                .border(
                    width = if (isSelected) 2.dp else 0.dp,
                    color = if (isSelected) AppColors.Accent else AppColors.Outline,
                    shape = RoundedCornerShape(6.dp)
                )
                .clickable(onClick = remember(index) { SelectImageAction(selectedImageIndex, index) })
        ) { // Falls back to the full image when there is no usable thumbnail
            var imageModel: String? = image.thumbnail
            if (imageModel != null) {
                // A blank thumbnail such as "  " counts as missing, so imageUrl is used instead.
                if (imageModel.isBlank()) imageModel = null
                if (imageModel == null) imageModel = image.imageUrl
            } else {
                imageModel = image.imageUrl
            } ;
            AsyncImage(
                model = imageModel,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
