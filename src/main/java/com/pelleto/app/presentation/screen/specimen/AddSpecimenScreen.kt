/*
 * Shows the specimen capture screen driven by LocalCaptureStore: a spinner while no draft and no
 * error exist, the error with a retry button, or the form for the current draft. The form copies
 * the draft into one state holder per field once per draft generation, and CaptureDraftEffect
 * writes snapshots of those holders back through LocalCaptureStore.update. The holders are passed
 * by reference to small action and handler objects for camera, gallery, location, suggestions and
 * submit, so those objects read and write the live form state. Step 0 covers photos and position,
 * any other step shows the detail form, and a saved draft shows a confirmation with a button that
 * starts a new draft.
 */
package com.pelleto.app.presentation.screen.specimen

import android.Manifest
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.remote.AuthManager
import com.pelleto.app.presentation.component.AppTopBar
import com.pelleto.app.presentation.theme.AppColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * Tab 1: a new specimen in two steps, photos and position first, then the form. Every value is
 * kept in the capture draft, so the form survives leaving the screen; a new draft generation
 * (after "next specimen") starts a fresh form.
 */
@Composable
fun AddSpecimenScreen(navController: NavHostController) {
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    // Load is started once when the screen enters composition; until draftFlow holds a draft, the
    // branch below shows either the spinner or the error.
    LaunchedEffect(Unit) { LocalCaptureStore.load(context.applicationContext) }
    val draft by LocalCaptureStore.draftFlow.collectAsState()
    val isSaving by LocalCaptureStore.savingFlow.collectAsState()
    val error by LocalCaptureStore.errorFlow.collectAsState()
    Scaffold(
        topBar = { AppTopBar(title = "采集标本") },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = AppColors.background,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Copied into a local val because a delegated property cannot be smart cast, and the
            // first branch needs a non-null draft.
            val current = draft
            when {
                // Keying on generation discards the whole form subtree when a new draft generation
                // arrives, so every remember block in AddSpecimenForm runs again and reads the new
                // draft; updates within one generation keep the existing holders.
                current != null -> key(current.generation) { AddSpecimenForm(current, isSaving, error, snackbarHostState) }
                // No draft and a blank error is treated as still loading; a non-blank error with
                // no draft shows the message and a retry button that calls load again.
                error.isBlank() -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = AppColors.Primary)
                else -> Column(Modifier.align(Alignment.Center).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(error, color = AppColors.TextSecondary, fontSize = 14.sp)
                    Button(onClick = { LocalCaptureStore.load(context.applicationContext) }, content = AddSpecimenComposables.retryButtonLambda)
                }
            }
        }
    }
}

@Composable
private fun AddSpecimenForm(draft: CaptureDraft, isSaving: Boolean, error: String, snackbarHostState: SnackbarHostState) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keys such as "code", "collector" and "date" are read only inside the remember initializers
    // below, so later changes to the draft's map do not reach the holders until the next
    // generation.
    val values = draft.values
    // The form's values, read from the draft once per generation.
    val photos = remember { draft.photos.map(Uri::parse).toMutableStateList() }
    val currentStep = remember { mutableIntStateOf(draft.step) }
    val currentPhotoUri = remember { mutableStateOf(draft.cameraUri?.let(Uri::parse)) }
    val specimenCode = remember { mutableStateOf(values["code"].orEmpty()) }
    // A missing collector entry falls back to AuthManager.collectorName, and a missing date falls
    // back to today formatted as yyyy-MM-dd; Locale.ROOT keeps that format independent of the
    // device language.
    val collectorName = remember { mutableStateOf(values["collector"] ?: AuthManager.collectorName) }
    val collectDate = remember { mutableStateOf(values["date"] ?: SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())) }
    val locationData = remember { mutableStateOf(draft.formLocation()) }
    // Only the exact stored string "true" gives true; a missing key or any other value gives
    // false.
    val isIdentified = remember { mutableStateOf(values["isIdentified"] == "true") }
    val chineseName = remember { mutableStateOf(values["chineseName"].orEmpty()) }
    val latinName = remember { mutableStateOf(values["latinName"].orEmpty()) }
    val familyChinese = remember { mutableStateOf(values["familyChinese"].orEmpty()) }
    val familyLatin = remember { mutableStateOf(values["familyLatin"].orEmpty()) }
    val orderChinese = remember { mutableStateOf(values["orderChinese"].orEmpty()) }
    val orderLatin = remember { mutableStateOf(values["orderLatin"].orEmpty()) }
    val habitatType = remember { mutableStateOf(values["habitatType"].orEmpty()) }
    val substrateType = remember { mutableStateOf(values["substrateType"].orEmpty()) }
    val growthHabit = remember { mutableStateOf(values["growthHabit"].orEmpty()) }
    val valueType = remember { mutableStateOf(values["valueType"].orEmpty()) }
    val description = remember { mutableStateOf(values["description"].orEmpty()) }
    // Screen state that is not kept.
    val isImportingPhotos = remember { mutableStateOf(false) }
    val previewPhotoUri = remember { mutableStateOf<Uri?>(null) }
    val isGettingLocation = remember { mutableStateOf(false) }
    val isResolvingAddress = remember { mutableStateOf(false) }
    // Counter bumped by the retry button; as a key of the address effect below, each increment
    // restarts the lookup even when the coordinates have not changed.
    val addressRetryTrigger = remember { mutableIntStateOf(0) }
    // Shared by location acquisition, address resolution and the manual address setter; the
    // resolver gets both the number read at launch and the live holder.
    val locationRequestVersion = remember { mutableIntStateOf(0) }
    // Two mutexes: the acquisition one is shared by the locate action and the permission-result
    // path, the update one by acquisition and address resolution.
    val locationAcquisitionMutex = remember { Mutex() }
    val locationUpdateMutex = remember { Mutex() }
    val showDuplicateCodeDialog = remember { mutableStateOf(false) }
    // Holds the running species suggestion lookup; the name handlers, the suggestion select
    // handler and StartNewDraftAction all receive this holder and the version counter below.
    val suggestionJob = remember { mutableStateOf<Job?>(null) }
    val suggestionVersion = remember { mutableIntStateOf(0) }
    val chineseSuggestions = remember { mutableStateOf(emptyList<SpeciesSuggestion>()) }
    val latinSuggestions = remember { mutableStateOf(emptyList<SpeciesSuggestion>()) }
    val showChineseSuggestions = remember { mutableStateOf(false) }
    val showLatinSuggestions = remember { mutableStateOf(false) }
    val isChineseSuggestionLoading = remember { mutableStateOf(false) }
    val isLatinSuggestionLoading = remember { mutableStateOf(false) }

    // Persisting is switched off while a save runs and once the draft carries a saved id; the
    // snapshot lambda reads the holders each time it is called, so each persisted draft reflects
    // the current form.
    CaptureDraftEffect(
        enabled = draft.savedSpecimenId == null && !isSaving,
        snapshot = {
            draft.withFormValues(
                photos, currentStep, currentPhotoUri, specimenCode, collectorName, collectDate, locationData,
                isIdentified, chineseName, latinName, familyChinese, familyLatin, orderChinese, orderLatin,
                habitatType, substrateType, growthHabit, valueType, description,
            )
        },
        persist = { LocalCaptureStore.update(context.applicationContext, it) },
    )
    // Runs when the form leaves composition, including when a new generation replaces it through
    // the key above, and hands the suggestion job holder to JobCancelEffect.
    DisposableEffect(Unit) { JobCancelEffect(suggestionJob) }
    // Runs for the whole life of this form instance with the specimen code holder.
    LaunchedEffect(Unit) { specimenCodeSyncCoroutine(specimenCode) }
    // Keyed on the error text, so the same message repeated does not fire again; a message
    // starting with "编号已存在" opens the duplicate code dialog instead of a snackbar, and a blank
    // error does nothing.
    LaunchedEffect(error) {
        if (error.startsWith("编号已存在")) showDuplicateCodeDialog.value = true
        else if (error.isNotBlank()) snackbarHostState.showSnackbar(error)
    }
    // The address of the current position is looked up in the background; a retry starts at once.
    val location = locationData.value
    // Restarts whenever latitude, longitude or the retry counter changes, cancelling a lookup
    // still running for the previous key.
    LaunchedEffect(location.latitude, location.longitude, addressRetryTrigger.intValue) {
        // Once any retry has happened the counter stays above zero, so after one retry (counter 1)
        // a later coordinate change also clears addressNextAttemptAt before the lookup starts.
        if (addressRetryTrigger.intValue > 0) locationData.value = locationData.value.copy(addressNextAttemptAt = 0L)
        // Without coordinates there is nothing to resolve, so no lookup is started.
        if (locationData.value.hasCoordinates) {
            // Passes the draft generation and the current request version together with the
            // holders the resolver writes into.
            addressResolveCoroutine(
                context.applicationContext, locationData.value, locationUpdateMutex, locationData, isResolvingAddress,
                draft.generation, locationRequestVersion.intValue, locationRequestVersion,
            )
        }
    }

    // The importing flag is set before the coroutine starts, so the gallery button disables in the
    // same frame; the job receives the flag holder along with every form holder. Both the camera
    // result and the gallery result go through this lambda.
    val importPhotos: (List<Uri>) -> Unit = { uris ->
        isImportingPhotos.value = true
        scope.launch {
            ImportGalleryPhotosJob(
                uris, photos, context, snackbarHostState, draft, currentStep, currentPhotoUri, specimenCode,
                collectorName, collectDate, locationData, isIdentified, chineseName, latinName, familyChinese,
                familyLatin, orderChinese, orderLatin, habitatType, substrateType, growthHabit, valueType,
                description, isImportingPhotos,
            )()
        }
    }
    // The camera writes into a cache file; a kept photo is copied into the draft's own storage.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = currentPhotoUri.value
        // The pending camera uri is cleared before importing; when the camera reports no saved
        // picture, that uri is dropped without importing anything.
        currentPhotoUri.value = null
        if (saved && uri != null) importPhotos(listOf(uri))
    }
    // A refused camera permission shows a snackbar from a coroutine, because showing a snackbar
    // suspends.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) scope.launch { CameraPermissionSnackbar(snackbarHostState) }
    }
    // A cancelled picker returns an empty list, which imports nothing.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) importPhotos(uris)
    }
    // Only a fine location grant counts; if the user grants approximate location only, the fine
    // entry is false and the snackbar branch runs.
    val locationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        scope.launch {
            if (grants[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                LocationAcquisitionJob(locationAcquisitionMutex, context, snackbarHostState, isGettingLocation, draft, locationUpdateMutex, locationRequestVersion, locationData)()
            } else {
                LocationPermissionSnackbarEffect(snackbarHostState)
            }
        }
    }
    // Built again on every recomposition with all form holders, the draft, both camera launchers
    // and the snackbar host.
    val takePhoto = CameraCaptureAction(
        context, scope, cameraPermissionLauncher, currentPhotoUri, cameraLauncher, draft, photos, currentStep,
        specimenCode, collectorName, collectDate, locationData, isIdentified, chineseName, latinName, familyChinese,
        familyLatin, orderChinese, orderLatin, habitatType, substrateType, growthHabit, valueType, description,
        snackbarHostState,
    )
    // Gets the same mutexes, version counter and location holder as the permission-result path
    // above, so both routes into acquisition share one lock and counter.
    val locate = LocationPermissionAction(
        context, scope, locationPermissionLauncher, locationAcquisitionMutex, snackbarHostState, isGettingLocation,
        draft, locationUpdateMutex, locationRequestVersion, locationData,
    )

    // A saved draft takes priority over the step, so after saving the form is not shown whatever
    // the step value is.
    when {
        draft.savedSpecimenId != null -> Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Text("标本 ${specimenCode.value} 已保存", color = AppColors.TextPrimary, fontSize = 16.sp)
            Spacer(Modifier.height(16.dp))
            // The new-draft action gets the suggestion state and the collector holder; the other
            // fields reset through the generation key when a new draft arrives.
            Button(
                onClick = StartNewDraftAction(
                    context, suggestionJob, suggestionVersion, chineseSuggestions, latinSuggestions, showChineseSuggestions,
                    showLatinSuggestions, isChineseSuggestionLoading, isLatinSuggestionLoading, collectorName,
                ),
                content = AddSpecimenComposables.continueButtonLambda,
            )
        }
        currentStep.intValue == 0 -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 8.dp)) {
            // Photo tiles come from PhotoItemContent, built with a preview setter and a remove
            // handler for each index.
            FormCard("标本照片（${photos.size}/9）") {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(photos.size) { index ->
                        with(PhotoItemContent(photos, PhotoUriSetter(previewPhotoUri), true, RemovePhotoHandler(photos))) { Content(index) }
                    }
                    // The take-photo tile is added only while the count is below MAX_PHOTOS.
                    if (photos.size < MAX_PHOTOS) item { TakePhotoButtonItem(takePhoto)(this) }
                }
                Spacer(Modifier.height(8.dp))
                // Disabled while an import runs and once MAX_PHOTOS is reached.
                OutlinedButton(
                    onClick = OpenGalleryAction(galleryLauncher),
                    enabled = !isImportingPhotos.value && photos.size < MAX_PHOTOS,
                    content = AddSpecimenComposables.pickAlbumButtonLambda,
                )
            }
            FormCard("采集位置") {
                Text(
                    when {
                        // A running locate takes priority over the coordinates; coordinates are
                        // printed with six decimals and Locale.US, so the decimal separator is a
                        // dot on every device.
                        isGettingLocation.value -> "正在定位…"
                        !location.hasCoordinates -> "尚未定位"
                        else -> String.format(Locale.US, "%.6f, %.6f", location.latitude, location.longitude)
                    },
                    color = AppColors.TextPrimary, fontSize = 14.sp,
                )
                // The address line is shown only with coordinates: a running lookup first, then
                // the full address, then the short address, then a hint that it can be typed in
                // the next step.
                if (location.hasCoordinates) {
                    Text(
                        when {
                            isResolvingAddress.value -> "正在解析地址…"
                            location.fullAddress.isNotEmpty() -> location.fullAddress
                            else -> location.address.ifEmpty { "地址待解析，也可在下一步手动填写" }
                        },
                        color = AppColors.TextSecondary, fontSize = 13.sp,
                    )
                }
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Disabled while locating; the label switches once coordinates exist.
                    Button(onClick = locate, enabled = !isGettingLocation.value) { Text(if (location.hasCoordinates) "重新定位" else "获取位置") }
                    // The re-resolve button appears only when coordinates exist, the address is
                    // still pending and no lookup is running.
                    if (location.hasCoordinates && location.addressPending && !isResolvingAddress.value) {
                        OutlinedButton(onClick = IncrementRetryTrigger(addressRetryTrigger), content = AddSpecimenComposables.reparseAddressButtonLambda)
                    }
                }
            }
            // Moving to the detail step goes through PhotoStepAdvanceAction, which receives the
            // photo list, scope, step holder and snackbar host.
            Button(
                onClick = PhotoStepAdvanceAction(photos, scope, currentStep, snackbarHostState),
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                content = AddSpecimenComposables.fillInfoButtonLambda,
            )
        }
        else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp)) {
            // Each section builder takes current values plus small setter objects and is then
            // invoked with the LazyItemScope receiver.
            item { BasicInfoSectionItem(collectDate.value, CollectDateChangeHandler(collectDate), specimenCode.value, SpecimenCodeStateSetter(specimenCode), collectorName.value)(this) }
            // The manual address setter also gets the request version holder, so typed addresses
            // and background lookups share one counter.
            item { CollectLocationSectionItem(location, ManualAddressSetter(locationRequestVersion, locationData))(this) }
            item {
                // Both name handlers receive the full suggestion state, so typing in either field
                // works on the same job and version; the select handler writes both names, family,
                // order and the identified flag and hides both lists.
                IdentificationSectionItem(
                    isIdentified.value, familyChinese.value, familyLatin.value, orderChinese.value, orderLatin.value,
                    chineseName.value,
                    ChineseNameChangeHandler(
                        chineseName, latinName, isIdentified, scope, suggestionJob, suggestionVersion, chineseSuggestions,
                        latinSuggestions, showChineseSuggestions, showLatinSuggestions, isChineseSuggestionLoading,
                        isLatinSuggestionLoading, context,
                    ),
                    showChineseSuggestions.value, chineseSuggestions.value,
                    IdentifyingSuggestionSelectHandler(
                        suggestionJob, suggestionVersion, chineseName, latinName, familyChinese, familyLatin, orderChinese,
                        orderLatin, isIdentified, showChineseSuggestions, showLatinSuggestions, isChineseSuggestionLoading,
                        isLatinSuggestionLoading,
                    ),
                    isChineseSuggestionLoading.value, latinName.value,
                    LatinNameChangeHandler(
                        latinName, chineseName, isIdentified, scope, suggestionJob, suggestionVersion, chineseSuggestions,
                        latinSuggestions, showChineseSuggestions, showLatinSuggestions, isChineseSuggestionLoading,
                        isLatinSuggestionLoading, context,
                    ),
                    showLatinSuggestions.value, latinSuggestions.value, isLatinSuggestionLoading.value,
                )(this)
            }
            // The habitat section builder is passed as the item content directly, each field
            // paired with its setter and its list of choices.
            item(
                content = habitatSectionItem(
                    habitatType.value, HabitatTypeChangeHandler(habitatType), habitatTypes,
                    substrateType.value, SubstrateTypeSetter(substrateType), substrateTypes,
                    growthHabit.value, GrowthHabitChangeHandler(growthHabit), growthHabits,
                    valueType.value, ValueTypeChangeHandler(valueType), valueTypes,
                ),
            )
            item {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = AppColors.cardColor),
                ) { StepTwoDescriptionCardContent(description.value, DescriptionChangeHandler(description)) }
            }
            item {
                Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The back button only gets the step holder; field values stay in their
                    // holders and are persisted as before.
                    OutlinedButton(onClick = ResetStepAction(currentStep), modifier = Modifier.weight(1f), content = AddSpecimenComposables.previousStepButtonLambda)
                    // The submit action is rebuilt on each recomposition, so the saving and
                    // already-saved flags it receives are those of the latest frame; it also gets
                    // every form holder, the draft and the importing flag.
                    Button(
                        onClick = SpecimenSubmitAction(
                            scope, isSaving, draft.savedSpecimenId != null, focusManager, keyboardController, context,
                            isImportingPhotos, snackbarHostState, specimenCode, collectDate, locationData, collectorName,
                            chineseName, latinName, familyChinese, familyLatin, orderChinese, orderLatin, habitatType,
                            substrateType, growthHabit, valueType, description, isIdentified, draft, photos, currentStep,
                            currentPhotoUri,
                        ),
                        modifier = Modifier.weight(1f),
                    ) { Text("保存标本", fontSize = 16.sp) }
                }
            }
        }
    }

    // The preview dialog is shown while a preview uri is set; dismissing it and tapping the image
    // both clear that uri.
    previewPhotoUri.value?.let { uri ->
        Dialog(onDismissRequest = ClearPreviewPhotoAction(previewPhotoUri)) {
            AsyncImage(model = uri, contentDescription = "照片预览", modifier = Modifier.fillMaxWidth().clickable(onClick = ClearPreviewPhotoAction(previewPhotoUri)))
        }
    }
    // The empty dismiss lambda keeps back and outside taps from closing the saving dialog; it
    // disappears only when the saving flow turns false.
    if (isSaving) Dialog(onDismissRequest = {}, content = AddSpecimenComposables.savingCardLambda)
    // Confirming regenerates the code through the code holder and also gets the dialog flag;
    // dismissing and the manual-edit button only close the dialog, leaving the code for the user
    // to change.
    if (showDuplicateCodeDialog.value) {
        AlertDialog(
            onDismissRequest = DismissDuplicateCodeDialogAction(showDuplicateCodeDialog),
            icon = AddSpecimenComposables.codeCircleLambda,
            title = AddSpecimenComposables.codeExistsLabelLambda,
            text = { Text("编号 ${specimenCode.value} 已有标本使用，可自动生成新编号，或手动修改后再保存", fontSize = 14.sp) },
            confirmButton = { TextButton(onClick = RegenerateSpecimenCodeAction(specimenCode, showDuplicateCodeDialog), content = AddSpecimenComposables.autoGenerateLabelLambda) },
            dismissButton = { TextButton(onClick = DismissDuplicateCodeDialogAction(showDuplicateCodeDialog), content = AddSpecimenComposables.manualEditLambda) },
        )
    }
}
