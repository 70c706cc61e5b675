/*
 * Carries the names, taxonomy, habitat and edibility fields copied from one fungus record. All of
 * them are nullable except isMedicinal.
 */
package com.pelleto.app.presentation.screen.specimen

data class SpeciesSuggestion(
    val chineseName: String?,
    val latinName: String?,
    val familyChinese: String?,
    val familyLatin: String?,
    val genus: String?,
    val orderChinese: String?,
    val orderLatin: String?,
    val habitat: String?,
    val substrate: String?,
    val edibility: String?,
    val toxicity: String?,
    val isMedicinal: Boolean
)
