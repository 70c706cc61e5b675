package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.specimen.SpecimenImage
import coil.compose.AsyncImage
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors

/**
 * The caller owns every piece of state here; this class only reads the index and hands the preview
 * state on, so one instance can be rebuilt without losing the selection.
 */
class ImageCarouselItem(
    private val images: List<SpecimenImage>,
    private val collectorName: String,
    private val selectedImageIndex: MutableIntState,
    private val previewImageUrl: MutableState<String?>,
    private val navController: NavController
) {

    /**
     * Declared as an operator so an instance can be called like a composable function from lazy
     * list item content.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val overlayColor = AppColors.overlayColor
        val iconColor = AppColors.iconColor
        // Full width plus aspectRatio(1f) makes the box square; on a 360dp-wide screen it is
        // 360×360dp, with the primary colour showing behind any transparent or loading image.
        val squareModifier = Modifier.fillMaxWidth().aspectRatio(1f).background(AppColors.primaryColor)
        Box(modifier = squareModifier) {
            if (images.isNotEmpty()) {
                // getOrNull gives null rather than throwing when the index lies outside the list;
                // the model is then null.
                val image = images.getOrNull(selectedImageIndex.intValue)
                val thumbnail = image?.thumbnail
                // A non-blank thumbnail wins; an empty or whitespace-only thumbnail falls back to
                // the full imageUrl.
                val imageModel = if (!thumbnail.isNullOrBlank()) thumbnail else image?.imageUrl

                // remember(image) keeps the same click handler across recompositions and rebuilds
                // it only when the shown image changes.
                AsyncImage(
                    model = imageModel,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().clickable(
                        onClick = remember(image) { previewImageUpdater(image, previewImageUrl) }
                    ),
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "\uD83C\uDF44",
                        fontSize = 80.sp
                    )
                }
            }
            // statusBarsPadding keeps the button below the status bar.
            val backButtonPlacement = Modifier.statusBarsPadding().align(Alignment.TopStart)
            // Padding comes before size so the 12dp margin stays outside the 38dp circle.
            val backButtonCircle = backButtonPlacement.padding(12.dp).size(38.dp).clip(CircleShape)
            // Clipping comes before background and clickable, so both the fill and the click
            // ripple stay inside the circle.
            val backButtonModifier = backButtonCircle.background(overlayColor).clickable(
                onClick = NavigateBackAction(navController)
            )
            Box(modifier = backButtonModifier, contentAlignment = Alignment.Center) {
                val backIcon = painterResource(id = R.drawable.ic_back)
                Icon(
                    painter = backIcon,
                    contentDescription = "返回",
                    modifier = Modifier.size(20.dp),
                    tint = iconColor
                )
            }
            // The notice appears only when the collector name has at least one non-whitespace
            // character.
            if (collectorName.isNotBlank()) {
                val copyrightPlacement = Modifier.align(Alignment.BottomStart)
                // Margin, then rounded clip, then background, then inner padding: the text sits
                // 10dp by 5dp inside a pill that is inset 12dp from the corner.
                val copyrightClip = copyrightPlacement.padding(12.dp).clip(RoundedCornerShape(6.dp))
                val copyrightModifier = copyrightClip.background(overlayColor).padding(horizontal = 10.dp, vertical = 5.dp)
                Box(modifier = copyrightModifier) {
                    val text = "© 版权归 " + collectorName + " 所有，未经许可不得擅自使用"
                    Text(
                        text = text,
                        color = AppColors.copyrightColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
            // A single image gets no counter; the badge needs two or more.
            val hasSeveralImages = images.size > 1
            if (hasSeveralImages) {
                val badgePlacement = Modifier.statusBarsPadding().align(Alignment.TopEnd)
                // Only the top and end margins are set, so the badge hugs the top-right corner
                // below the status bar.
                val badgeMargin = badgePlacement.padding(start = 0.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                val badgeClip = badgeMargin.clip(RoundedCornerShape(20.dp))
                val badgeModifier = badgeClip.background(AppColors.badgeColor).padding(horizontal = 10.dp, vertical = 4.dp)
                Box(modifier = badgeModifier) {
                    // The index is zero-based, so the label adds one; index 0 of 4 images reads "1
                    // / 4".
                    val current = selectedImageIndex.intValue
                    val total = images.size
                    Text(
                        text = "${current + 1} / $total",
                        color = iconColor,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}
