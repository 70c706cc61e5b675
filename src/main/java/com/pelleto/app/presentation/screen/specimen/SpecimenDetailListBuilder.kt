/*
 * Turns one specimen and its screen state into the rows of the detail screen's lazy list. The
 * screen passes an instance where a LazyListScope builder is expected, and invoke adds each
 * section as a separate item in screen order. The builder stores the state holders and hands them
 * to the item composables, which read or change them. Which items appear depends on the specimen's
 * fields, isInternal and successMsg, so the item count changes from one specimen to another.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import app.specimen.Specimen
import app.specimen.SpecimenHistory
import app.specimen.SpecimenImage

/**
 * Adds the detail screen's items to a lazy list in a fixed order. A section whose fields are all
 * null or blank adds no item at all.
 */
class SpecimenDetailListBuilder(
    val images: List<SpecimenImage>,
    val specimen: Specimen,
    val isInternal: Boolean,
    val collectorName: String,
    val selectedImageIndex: MutableIntState,
    val previewImageUrl: MutableState<String?>,
    val navController: androidx.navigation.NavController,
    val identState: IdentifyStatus,
    val isPublicView: Boolean,
    val showHistory: MutableState<Boolean>,
    val scope: CoroutineScope,
    val historyLoading: MutableState<Boolean>,
    val specimenId: Int,
    val historyList: MutableState<List<SpecimenHistory>>,
    val successMsg: MutableState<String>,
    val showDeleteDialog: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // 图片画廊
        scope.item {
            // The trailing (this) runs the returned content in the item's scope. The carousel item
            // is added even when images is empty.
            ImageCarouselItem(images = images, collectorName = collectorName, selectedImageIndex = selectedImageIndex, previewImageUrl = previewImageUrl, navController = navController)(this)
        }
        // The thumbnail selector appears only with two or more images; zero or one image has
        // nothing to switch between.
        if (images.size > 1) {
            scope.item {
                SpecimenImageRowItem(images = images, selectedImageIndex = selectedImageIndex)(this)
            }
        }

        // 鉴定信息
        scope.item {
            // The edit and delete buttons go into the card as trailing content. Delete receives
            // only showDeleteDialog, and edit receives the controller and specimenId.
            SpecimenSummaryCardItem(identState = identState, specimen = specimen, isPublicView = isPublicView, collectorName = collectorName) {
                SpecimenEditButton(navController, specimenId)
                SpecimenDeleteButton(showDeleteDialog)
            }
        }

        // 分类信息
        if (!specimen.orderChineseName.isNullOrBlank() || !specimen.orderLatinName.isNullOrBlank() || !specimen.familyChineseName.isNullOrBlank() || !specimen.familyLatinName.isNullOrBlank()) {
            // Either the order names or the family names alone is enough to add this item.
            scope.item {
                SpecimenCategorySectionItem(specimen = specimen)
            }
        }

        // 采集信息
        if (!specimen.collectHabitat.isNullOrBlank() || !specimen.habitat.isNullOrBlank() || !specimen.substrate.isNullOrBlank() || !specimen.habit.isNullOrBlank() || !specimen.value.isNullOrBlank()) {
            scope.item {
                // This section gets its own edit button, leading to the same place as the card's
                // edit button.
                SpecimenInfoItem(specimen = specimen, action = { SpecimenEditButton(navController, specimenId) })(this)
            }
        }

        // 备注
        val desc = specimen.description?.takeIf { it.isNotBlank() }
        val notes = specimen.notes?.takeIf { it.isNotBlank() }
        // desc and notes are non-null only when non-blank. Example: a description of "  " with
        // null notes adds no item.
        if (desc?.isNotBlank() == true || notes?.isNotBlank() == true) {
            scope.item {
                SpecimenDetailCardItem(desc = desc, notes = notes)
            }
        }

        // 鉴定与标本信息（仅内部模式，有内容时才显示）
        if (isInternal) {
            // The two internal sections are tested separately, so an internal view can show either
            // one alone.
            val hasIdentification = !specimen.identifyMethod.isNullOrBlank() || !specimen.identifier.isNullOrBlank()
            val hasSpecimenInfo = !specimen.storageArea.isNullOrBlank() || !specimen.museumNumber.isNullOrBlank()

            if (hasIdentification) {
                scope.item {
                    IdentificationInfoItem(specimen = specimen)
                }
            }

            if (hasSpecimenInfo) {
                scope.item {
                    SpecimenSectionItem(specimen = specimen)
                }
            }
        }

        // 成功消息
        if (successMsg.value.isNotEmpty()) {
            // successMsg.value is read while the items are being built, so an empty message adds
            // no item.
            scope.item {
                SuccessMessageItem(successMsg = successMsg)(this)
            }
        }
    }
}
