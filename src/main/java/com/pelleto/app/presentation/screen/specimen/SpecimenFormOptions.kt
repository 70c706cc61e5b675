package com.pelleto.app.presentation.screen.specimen

/** The choices offered by the form's habitat, substrate, growth-habit and value menus. */
object SpecimenFormOptions {
    val habitatTypes = listOf("阔叶林", "针叶林", "针阔混交林", "竹林", "灌丛", "草地", "农田", "城市绿地", "其他")
    val substrateTypes = listOf("地上", "腐木", "活立木", "枯枝落叶", "苔藓", "动物粪便", "昆虫", "其他真菌", "其他")
    val growthHabits = listOf("单生", "散生", "群生", "丛生", "簇生", "叠生")
    val valueTypes = listOf("食用", "药用", "有毒", "食药兼用", "未知")
}

val habitatTypes get() = SpecimenFormOptions.habitatTypes
val substrateTypes get() = SpecimenFormOptions.substrateTypes
val growthHabits get() = SpecimenFormOptions.growthHabits
val valueTypes get() = SpecimenFormOptions.valueTypes

/** Whether a specimen carries a species name. */
enum class IdentifyStatus { IDENTIFIED, UNIDENTIFIED }
