/*
 * Loads one saved specimen by id into remembered states, shows them as cards of editable fields,
 * and saves the edits through SaveSpecimenAction. Each field is its own MutableState created here.
 * The same state objects go to the card contents, the address lookup effect and the save action,
 * so every part reads and writes one shared copy. originalSpecimen is filled last and gates the
 * form; until then only a spinner or the not-found text shows. Coordinate edits and a typed
 * address bump addressEditVersion, which restarts the address lookup effect.
 */
package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.locale.LocaleState
import app.specimen.Specimen
import app.specimen.SpecimenImage
import com.pelleto.app.data.remote.ApiClient
import com.pelleto.app.presentation.component.AppSnackbarHost
import com.pelleto.app.presentation.component.AppTopBar
import com.pelleto.app.presentation.theme.AppColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** At most this many photos, saved and newly picked together, as when adding a specimen. */
internal const val MAX_PHOTOS = 9

/** Whether a save is running; the save button and repeated taps read it. */
fun isSaving(saving: MutableState<Boolean>): Boolean = saving.value

/**
 * Edits one saved specimen: loads it into the form and saves the changes with SaveSpecimenAction,
 * then goes back. A removed photo is removed at once; picked photos are copied in at the save.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditSpecimenScreen(navController: NavController, specimenId: Int) {
    val strings = LocaleState.strings
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Stays null until the load succeeds, so it doubles as the loaded flag that gates the form.
    // After that, updateAddressFromSpecimen compares the typed coordinates with its latitude and
    // longitude to decide whether they count as edited.
    val originalSpecimen = remember { mutableStateOf<Specimen?>(null) }
    // Set only when the response holds no specimen; it switches the placeholder from the spinner
    // to the not-found text.
    val loadFailed = remember { mutableStateOf(false) }
    val specimenCode = remember { mutableStateOf("") }
    val collectorName = remember { mutableStateOf("") }
    val collectDate = remember { mutableStateOf("") }
    val showDatePicker = remember { mutableStateOf(false) }
    val collectLocation = remember { mutableStateOf("") }
    val latitude = remember { mutableStateOf("") }
    val longitude = remember { mutableStateOf("") }
    val altitude = remember { mutableStateOf("") }
    // A hand-typed address sets this to true, and typing the stored point back resets it to false.
    val addressChanged = remember { mutableStateOf(false) }
    // True while a complete new point still waits for its address; the lookup effect does nothing
    // while it is false.
    val addressPending = remember { mutableStateOf(false) }
    val addressProvince = remember { mutableStateOf("") }
    // Once CollectLocationChange sets this, updateAddressFromSpecimen returns early, so later
    // coordinate edits no longer change the address or the pending flag.
    val addressManuallyEdited = remember { mutableStateOf(false) }
    val coordinatesEdited = remember { mutableStateOf(false) }
    // Bumped by every coordinate edit and by a typed address. It keys the lookup effect below, so
    // each bump cancels the running lookup.
    val addressEditVersion = remember { mutableIntStateOf(0) }
    // The retry count and the next attempt time both go back to zero on each coordinate edit, and
    // both are also handed to the save action.
    val addressAttempts = remember { mutableIntStateOf(0) }
    val addressNextAttemptAt = remember { mutableLongStateOf(0L) }
    val chineseName = remember { mutableStateOf("") }
    val latinName = remember { mutableStateOf("") }
    val familyChinese = remember { mutableStateOf("") }
    val familyLatin = remember { mutableStateOf("") }
    val orderChinese = remember { mutableStateOf("") }
    val orderLatin = remember { mutableStateOf("") }
    // Shared with the name card's input handlers, such as ChineseNameInputHandler, which pass them
    // on to searchSuggestions.
    val suggestionJob = remember { mutableStateOf<Job?>(null) }
    val suggestionVersion = remember { mutableIntStateOf(0) }
    val chineseSuggestions = remember { mutableStateOf(emptyList<SpeciesSuggestion>()) }
    val latinSuggestions = remember { mutableStateOf(emptyList<SpeciesSuggestion>()) }
    val showChineseSuggestions = remember { mutableStateOf(false) }
    val showLatinSuggestions = remember { mutableStateOf(false) }
    val isChineseSuggestionLoading = remember { mutableStateOf(false) }
    val isLatinSuggestionLoading = remember { mutableStateOf(false) }
    val habitatType = remember { mutableStateOf("") }
    val substrateType = remember { mutableStateOf("") }
    val growthHabit = remember { mutableStateOf("") }
    val valueType = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val existingImages = remember { mutableStateOf(emptyList<SpecimenImage>()) }
    val newPhotos = remember { mutableStateOf(emptyList<Uri>()) }
    // The busy flag that isSaving reads; it is also passed to the lookup, the location card and
    // the photo card.
    val saving = remember { mutableStateOf(false) }
    // Photos past the limit are left out, and the user is told so.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        val room = (MAX_PHOTOS - existingImages.value.size - newPhotos.value.size).coerceAtLeast(0)
        newPhotos.value = newPhotos.value + uris.take(room)
        if (uris.size > room) scope.launch { EditSpecimenGallerySnackbarCoroutine(snackbarHostState, strings)(this) }
    }

    // Keyed on specimenId, so the fetch runs once per id and runs again if the id changes.
    LaunchedEffect(specimenId) {
        val specimen = ApiClient.getSpecimen(specimenId).body()?.data
        if (specimen == null) {
            loadFailed.value = true
            return@LaunchedEffect
        }
        specimenCode.value = specimen.code.orEmpty()
        collectorName.value = specimen.collectorName.orEmpty()
        collectDate.value = specimen.collectDate.orEmpty()
        collectLocation.value = specimen.collectLocation.orEmpty()
        // Numeric coordinates are turned back into field text; a missing one becomes an empty
        // field, which later parses to null.
        latitude.value = specimen.latitude?.toString().orEmpty()
        longitude.value = specimen.longitude?.toString().orEmpty()
        altitude.value = specimen.altitude.orEmpty()
        addressProvince.value = specimen.province.orEmpty()
        chineseName.value = specimen.chineseName.orEmpty()
        latinName.value = specimen.latinName.orEmpty()
        familyChinese.value = specimen.familyChineseName.orEmpty()
        familyLatin.value = specimen.familyLatinName.orEmpty()
        orderChinese.value = specimen.orderChineseName.orEmpty()
        orderLatin.value = specimen.orderLatinName.orEmpty()
        habitatType.value = specimen.habitat.orEmpty()
        substrateType.value = specimen.substrate.orEmpty()
        growthHabit.value = specimen.habit.orEmpty()
        valueType.value = specimen.value.orEmpty()
        description.value = specimen.description.orEmpty()
        existingImages.value = specimen.images.orEmpty()
        // Written last, so the form, gated on this value, never shows half-filled fields.
        originalSpecimen.value = specimen
    }
    // Each coordinate edit starts a new version; the address of the newest point is looked up
    // until it is found, typed by hand or saved as pending.
    LaunchedEffect(addressEditVersion.intValue) {
        val lat = latitude.value.toDoubleOrNull()
        val lng = longitude.value.toDoubleOrNull()
        // After the load, addressPending is still false, so no lookup starts until an edit flags a
        // complete new point. A version change cancels this block part way through a lookup.
        if (addressPending.value && lat != null && lng != null) {
            // It receives both the version it was started for and the live version state.
            AddressLookupCoroutine(
                addressEditVersion.intValue, lat, lng, context, addressPending, addressManuallyEdited, saving,
                addressEditVersion, latitude, longitude, addressNextAttemptAt, altitude, collectLocation,
                addressChanged, addressProvince, addressAttempts,
            )
        }
    }

    Scaffold(
        topBar = { AppTopBar(title = strings.editSpecimenTitle, showBackButton = true, onBackClick = NavigateUpAction(navController)) },
        snackbarHost = { AppSnackbarHost(snackbarHostState) },
        containerColor = AppColors.background,
    ) { padding ->
        if (originalSpecimen.value == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                if (loadFailed.value) Text("标本不存在或已删除", color = AppColors.textPrimary) else CircularProgressIndicator()
            }
            // Skips the rest of the content, so no form code runs before the specimen is loaded.
            return@Scaffold
        }
        // Built again on each recomposition, but it holds the state objects rather than their
        // values.
        val save = SaveSpecimenAction(
            scope, saving, newPhotos, context, specimenId, snackbarHostState, strings, navController,
            longitude, latitude, collectorName, collectDate, collectLocation, addressChanged, chineseName, latinName,
            familyChinese, familyLatin, orderChinese, orderLatin, habitatType, substrateType, growthHabit, valueType,
            altitude, description, coordinatesEdited, addressPending, addressProvince, addressAttempts,
            addressNextAttemptAt, existingImages,
        )
        // Each card's content object is invoked with that card's ColumnScope through (this).
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            EditCard { SpecimenFormColumnContent(strings, specimenCode, collectorName, collectDate, showDatePicker)(this) }
            EditCard {
                SpecimenLocationCardContent(
                    strings, latitude, longitude, scope, context, snackbarHostState, addressEditVersion, altitude,
                    saving, collectLocation, addressChanged, addressPending, addressProvince, addressManuallyEdited,
                    originalSpecimen, coordinatesEdited, addressAttempts, addressNextAttemptAt,
                )
            }
            EditCard {
                editSpecimenCardContent(
                    strings, chineseName, scope, suggestionJob, suggestionVersion, chineseSuggestions, latinSuggestions,
                    showChineseSuggestions, showLatinSuggestions, isChineseSuggestionLoading, isLatinSuggestionLoading,
                    context, latinName, familyChinese, familyLatin, orderChinese, orderLatin,
                )
            }
            EditCard { EcologyFieldsCard(strings, habitatType, substrateType, growthHabit, valueType)(this) }
            EditCard { EditDescriptionCard(description, strings) }
            EditCard {
                EditSpecimenPhotosContent(
                    strings, MAX_PHOTOS, existingImages, scope, saving, specimenId, snackbarHostState, newPhotos, galleryLauncher,
                )(this)
            }
            Button(
                // A future date or a coordinate out of range is refused with its message before
                // anything is written.
                onClick = {
                    val lat = latitude.value.trim().toDoubleOrNull()
                    val lng = longitude.value.trim().toDoubleOrNull()
                    when {
                        // The date is compared as text against today's date in yyyy-MM-dd. For
                        // dates in that format, text order matches date order. An empty date sorts
                        // below any non-empty text, so it passes.
                        collectDate.value > SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date()) ->
                            scope.launch { ShowFutureDateSnackbar(snackbarHostState) }
                        // A blank or unparsable coordinate passes these checks, and only the first
                        // failing check shows its message.
                        lat != null && lat !in -90.0..90.0 -> scope.launch { LatitudeRangeSnackbar(snackbarHostState) }
                        lng != null && lng !in -180.0..180.0 -> scope.launch { LongitudeRangeSnackbar(snackbarHostState) }
                        else -> save()
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(16.dp).height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.accentPrimary),
            ) { SaveButtonContent(saving, strings) }
        }
    }

    // The picker state is remembered inside this branch, so a fresh state is created each time the
    // dialog opens.
    if (showDatePicker.value) {
        val datePickerState = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = DismissDatePickerAction(showDatePicker),
            confirmButton = { TextButton(onClick = DatePickerConfirmAction(datePickerState, collectDate, showDatePicker)) { Text("确定") } },
            dismissButton = { TextButton(onClick = DismissDatePickerAction(showDatePicker)) { Text("取消") } },
        ) { DatePicker(datePickerState) }
    }
}

/** One white card of the form; each part lays out its own padded column inside. */
@Composable
private fun EditCard(content: @Composable ColumnScope.() -> Unit) {
    // Unlike FormCard, it has no title, no inner padding and no set elevation.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.cardColor),
        content = content,
    )
}
