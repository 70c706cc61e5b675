/*
 * Renders a specimen's photo-editing section as a wrapping grid of 80dp tiles: saved images from
 * existingImages first, then picked URIs from newPhotos, then an add tile while room remains,
 * followed by a count line. All state lives in MutableState objects the caller owns, so reading
 * their values here makes the section recompose whenever those lists or the saving flag change.
 * Each tile's click goes to an action object built for that tile: RemoveSpecimenImageAction for
 * saved images, RemoveNewPhotoAction for picked URIs and OpenGalleryAction for the gallery
 * launcher.
 */
package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.locale.LocaleStrings
import app.specimen.SpecimenImage
import coil.compose.AsyncImage
import com.pelleto.app.R
import com.pelleto.app.presentation.component.SectionTitleText
import com.pelleto.app.presentation.theme.AppColors
import kotlinx.coroutines.CoroutineScope

/**
 * The call site hands an instance its Column scope, as { EditSpecimenPhotosContent(...)(this) }.
 * The received scope is unused, and the content lays out its own Column.
 */
class EditSpecimenPhotosContent(
    private val strings: LocaleStrings,
    private val maxPhotos: Int,
    private val existingImages: MutableState<List<SpecimenImage>>,
    private val coroutineScope: CoroutineScope,
    private val isSaving: MutableState<Boolean>,
    private val specimenId: Int,
    private val snackbarHostState: SnackbarHostState,
    private val newPhotos: MutableState<List<Uri>>,
    private val galleryLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
) {
    /**
     * FlowRow belongs to the experimental layout API, so this opt-in is needed to use it.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            SectionTitleText(strings.photosTitle)
            Spacer(Modifier.height(12.dp))
            // With maxItemsInEachRow at Int.MAX_VALUE, only width decides wrapping: a row takes as
            // many 80dp tiles with 12dp gaps as fit, and the next tile starts a new row.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                maxItemsInEachRow = Int.MAX_VALUE
            ) {
                // Each saved image uses its thumbnail when that is non-null and non-blank; a null
                // thumbnail or one like "  " falls back to imageUrl.
                existingImages.value.forEach { image ->
                    val url = image.thumbnail?.takeIf { it.isNotBlank() } ?: image.imageUrl
                    Box(
                        Modifier
                            .size(80.dp)
                            .clip(RoundedCornerShape(8.dp))
                    ) {
                        AsyncImage(
                            model = url,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        // The modifier order sets the badge geometry. Because padding(8dp) comes
                        // before size(20dp), the outer box is 36dp, while only the inner 20dp
                        // circle is drawn and clickable. Aligned top-end and shifted by (6, -6),
                        // that circle sits 2dp (8 - 6) inside the tile's top and right edges. The
                        // click builds a RemoveSpecimenImageAction holding this image together
                        // with the shared saving flag and list states.
                        Box(
                            Modifier
                                .align(Alignment.TopEnd)
                                .offset(6.dp, (-6).dp)
                                .padding(8.dp)
                                .size(20.dp)
                                .clip(CircleShape)
                                .background(AppColors.overlayBackground)
                                .clickable(
                                    onClick = RemoveSpecimenImageAction(
                                        specimenId,
                                        snackbarHostState,
                                        isSaving,
                                        existingImages,
                                        image,
                                        strings,
                                        coroutineScope
                                    )
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Default.Close, contentDescription = strings.closeDescription, modifier = Modifier.size(12.dp), tint = AppColors.surface)
                        }
                    }
                }
                // Picked URIs come after the saved images, so the grid always shows saved photos
                // first and new ones after; AsyncImage takes the Uri directly as its model.
                newPhotos.value.forEach { uri ->
                    Box(
                        Modifier
                            .size(80.dp)
                            .clip(RoundedCornerShape(8.dp))
                    ) {
                        AsyncImage(
                            model = uri,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        // The badge geometry matches the one for saved images, but this click is
                        // disabled while isSaving is true, and the action receives only the
                        // new-photo list state and this URI.
                        Box(
                            Modifier
                                .align(Alignment.TopEnd)
                                .offset(6.dp, (-6).dp)
                                .padding(8.dp)
                                .size(20.dp)
                                .clip(CircleShape)
                                .background(AppColors.overlayBackground)
                                .clickable(
                                    enabled = !isSaving.value,
                                    onClick = RemoveNewPhotoAction(newPhotos, uri)
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Default.Close, contentDescription = strings.closeDescription, modifier = Modifier.size(12.dp), tint = AppColors.surface)
                        }
                    }
                }
                // The add tile appears only while saved plus picked photos stay below maxPhotos.
                // With maxPhotos = 5, three saved and one picked (4) show it, while three and two
                // (5) hide it. A maxPhotos of zero or less never shows it.
                if (existingImages.value.size + newPhotos.value.size < maxPhotos) {
                    // The tile is disabled while isSaving is true; otherwise a tap goes to an
                    // OpenGalleryAction wrapping the launcher, whose result is a list of URIs.
                    Box(
                        Modifier
                            .size(80.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .border(1.dp, AppColors.border, RoundedCornerShape(8.dp))
                            .background(AppColors.surface)
                            .clickable(
                                enabled = !isSaving.value,
                                onClick = OpenGalleryAction(galleryLauncher)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(painterResource(R.drawable.ic_photo_24), contentDescription = null, modifier = Modifier.size(28.dp), tint = AppColors.textPrimary)
                    }
                }
            }
            Spacer(Modifier.height(4.dp))
            // photoCountFormat receives maxPhotos first and the current total second, so its
            // placeholders must follow that order; with maxPhotos 5 and four photos the arguments
            // are (5, 4). String.format here uses the default locale.
            Text(
                String.format(
                    strings.photoCountFormat,
                    maxPhotos,
                    existingImages.value.size + newPhotos.value.size
                ),
                color = AppColors.textPrimary,
                fontSize = 12.sp
            )
        }
    }
}
