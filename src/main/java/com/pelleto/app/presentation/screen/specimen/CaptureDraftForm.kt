package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.compose.runtime.IntState
import androidx.compose.runtime.State
import com.google.gson.GsonBuilder
import com.pelleto.app.data.local.CaptureDraft

/** NaN stands for an unknown altitude, so it is written as such. */
private val locationGson = GsonBuilder().serializeSpecialFloatingPointValues().create()

/** This draft holding the add form's current values, under the keys the store reads back. */
fun CaptureDraft.withFormValues(
    photos: List<Uri>,
    currentStep: IntState,
    currentPhotoUri: State<Uri?>,
    specimenCode: State<String?>,
    collectorName: State<String?>,
    collectDate: State<String?>,
    locationData: State<LocationData?>,
    isIdentified: State<Boolean>,
    chineseName: State<String?>,
    latinName: State<String?>,
    familyChinese: State<String?>,
    familyLatin: State<String?>,
    orderChinese: State<String?>,
    orderLatin: State<String?>,
    habitatType: State<String?>,
    substrateType: State<String?>,
    growthHabit: State<String?>,
    valueType: State<String?>,
    description: State<String?>,
): CaptureDraft = copy(
    values = mapOf(
        "code" to specimenCode.value.orEmpty(),
        "collector" to collectorName.value.orEmpty(),
        "date" to collectDate.value.orEmpty(),
        "location" to locationGson.toJson(locationData.value ?: LocationData()),
        "isIdentified" to isIdentified.value.toString(),
        "chineseName" to chineseName.value.orEmpty(),
        "latinName" to latinName.value.orEmpty(),
        "familyChinese" to familyChinese.value.orEmpty(),
        "familyLatin" to familyLatin.value.orEmpty(),
        "orderChinese" to orderChinese.value.orEmpty(),
        "orderLatin" to orderLatin.value.orEmpty(),
        "habitatType" to habitatType.value.orEmpty(),
        "substrateType" to substrateType.value.orEmpty(),
        "growthHabit" to growthHabit.value.orEmpty(),
        "valueType" to valueType.value.orEmpty(),
        "description" to description.value.orEmpty(),
    ),
    photos = photos.map(Uri::toString),
    cameraUri = currentPhotoUri.value?.toString(),
    step = currentStep.intValue,
)

/** The location stored by [withFormValues]; none when the draft holds none or an unreadable one. */
fun CaptureDraft.formLocation(): LocationData =
    values["location"]?.let { runCatching { locationGson.fromJson(it, LocationData::class.java) }.getOrNull() } ?: LocationData()
