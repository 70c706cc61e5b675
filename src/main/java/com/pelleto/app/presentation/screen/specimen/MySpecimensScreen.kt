/*
 * Shows the user's specimen list, driven entirely by the state values of MySpecimensViewModel: the
 * counts, the photo-restore button, the search field, the list area, the paging row and the delete
 * dialog. Each user action is a small action object built around the view model; it changes that
 * state or loads a page, and the screen re-reads the state when it recomposes. One-shot messages
 * travel through viewModel.message and are cleared once shown. mySpecimenCard draws one row and
 * leaves what a tap, an edit or a delete does to the callbacks it is given.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.flow.EventFlows
import app.specimen.Specimen
import com.pelleto.app.presentation.theme.AppColors

/**
 * The specimen list (tab 0 and the my_specimens route): today's and the total count, the restore
 * button for old staged photos, the keyword search, a page of specimens, paging, and the delete
 * confirm for the specimen that [MySpecimensViewModel.selectedSpecimen] holds.
 */
@Composable
fun MySpecimensScreen(
    navController: NavController,
    viewModel: MySpecimensViewModel = LocalContext.current.applicationContext.let { context ->
        viewModel { MySpecimensViewModel(context) }
    },
) {
    // Remembered so the snackbar queue survives recomposition; the message effect and the Scaffold
    // share this one instance.
    val snackbarHostState = remember { SnackbarHostState() }
    // A specimen added or edited elsewhere sends the list-changed event; the list reloads page 1.
    LaunchedEffect(viewModel) { EventFlows.events.collect(RefreshEventCollector(viewModel)) }
    val message = viewModel.message.value
    // Keyed on the message text. After showing it, the message is reset to empty, so the same text
    // posted again later changes the key and is shown again; an empty message shows nothing.
    LaunchedEffect(message) {
        if (message.isNotEmpty()) {
            snackbarHostState.showSnackbar(message)
            viewModel.showMessage("")
        }
    }

    Scaffold(
        topBar = MySpecimensScreenSingletons.topBar,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = AppColors.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                TodayCountSection(viewModel)
                TotalRecordsSection(viewModel)
            }
            // The restore button exists only while unsyncedCount is above zero and is disabled
            // while isBusy is set, so a restore that is already running cannot be started again
            // from here.
            if (viewModel.unsyncedCount.intValue > 0) {
                TextButton(onClick = RecoverPendingPhotosAction(viewModel), enabled = !viewModel.isBusy.value) {
                    RestoreButtonContent(viewModel)(this)
                }
            }
            // Typing only updates searchInput; the keyboard's Done key runs ImeDoneAction, and the
            // trailing icon is whatever ClearButtonContent draws.
            OutlinedTextField(
                value = viewModel.searchInput.value,
                onValueChange = SearchInputChangeHandler(viewModel),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                placeholder = MySpecimensScreenSingletons.searchPlaceholder,
                leadingIcon = MySpecimensScreenSingletons.searchIcon,
                trailingIcon = { ClearButtonContent(viewModel) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = ImeDoneAction(viewModel)),
            )
            // weight(1f) gives the list area all the height left between the search field and the
            // paging row, which keeps the paging row at the bottom.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                val specimens = viewModel.specimens.value
                // Order matters: the spinner shows only while loading with nothing listed, so
                // reloading a filled list keeps the old items visible; an error message wins over
                // the empty state, and the empty state offers a way to the entry screen.
                when {
                    viewModel.isLoading.value && specimens.isEmpty() ->
                        CircularProgressIndicator(Modifier.align(Alignment.Center), color = AppColors.indicatorColor)
                    viewModel.errorMessage.value.isNotEmpty() ->
                        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(viewModel.errorMessage.value, fontSize = 13.sp, color = AppColors.DangerButtonText)
                            TextButton(onClick = ReloadCurrentPageAction(viewModel), content = MySpecimensScreenSingletons.retryButton)
                        }
                    specimens.isEmpty() ->
                        Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("还没有标本", fontSize = 13.sp, color = AppColors.StatLabel)
                            TextButton(onClick = NavigateToAddSpecimenAction(navController), content = MySpecimensScreenSingletons.goToEntryButton)
                        }
                    // Every specimen listed here is the user's own, so each offers edit and delete.
                    else -> LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = SpecimenListItems(navController, viewModel, isAdmin = true),
                    )
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = PreviousPageAction(viewModel)) { PreviousPageIcon(viewModel)() }
                // Example: pageNumber 2, totalPages 5 and totalCount 93 read "2 / 5 页 · 共 93 条".
                // The buttons on either side do nothing below page 1 or past totalPages.
                Text(
                    "${viewModel.pageNumber.intValue} / ${viewModel.totalPages.intValue} 页 · 共 ${viewModel.totalCount.intValue} 条",
                    fontSize = 12.sp, color = AppColors.StatLabel,
                )
                IconButton(onClick = NextPageAction(viewModel), content = pageNextIcon(viewModel))
            }
        }
    }

    // The delete dialog is drawn outside the Scaffold whenever selectedSpecimen is non-null. A tap
    // outside it and the cancel button both run DismissDialogAction, and only the confirm button
    // deletes the specimen captured here.
    viewModel.selectedSpecimen.value?.let { specimen ->
        AlertDialog(
            onDismissRequest = DismissDialogAction(viewModel),
            title = MySpecimensScreenSingletons.confirmDeleteRow,
            text = { Text("确定删除标本 ${specimen.code.orEmpty()}？删除后无法恢复。", fontSize = 13.sp) },
            confirmButton = { TextButton(onClick = DeleteSpecimenAction(viewModel, specimen), content = MySpecimensScreenSingletons.deleteButton) },
            dismissButton = { TextButton(onClick = DismissDialogAction(viewModel), content = MySpecimensScreenSingletons.cancelButton) },
        )
    }
}

/**
 * One specimen of the list: code, names, date and place; a tap opens it. With [isAdmin] it also
 * offers edit ([onEditClick]) and delete ([onDeleteClick] asks for the confirm).
 */
@Composable
fun mySpecimenCard(
    specimen: Specimen,
    onClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onEditClick: () -> Unit,
    isAdmin: Boolean,
) {
    // Tapping anywhere on the card calls onClick; the edit and delete icon buttons inside handle
    // their own taps.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.CardBackground),
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(specimen.code.orEmpty(), fontSize = 14.sp, fontWeight = FontWeight.Bold, color = AppColors.TextPrimary)
                // Joins the non-null Chinese and Latin names with a space, and shows
                // identificationStatus when the result is blank. Example: with only latinName set,
                // that name is shown alone.
                Text(
                    listOfNotNull(specimen.chineseName, specimen.latinName).joinToString(" ").ifBlank { specimen.identificationStatus },
                    fontSize = 13.sp, color = AppColors.TextPrimary,
                )
                // A missing date or place is dropped, not shown empty, so a specimen with only a
                // date shows no separator.
                Text(listOfNotNull(specimen.collectDate, specimen.collectLocation).joinToString(" · "), fontSize = 11.sp, color = AppColors.textSecondary)
                // A negative id is a record staged by an older version; opening it recovers it first.
                if ((specimen.id ?: 0) < 0) Text("暂存", fontSize = 11.sp, color = AppColors.WarningIcon)
            }
            // Edit and delete icons appear only when isAdmin is true.
            if (isAdmin) {
                IconButton(onClick = onEditClick) { EditSpecimenIconContent(specimen)() }
                IconButton(onClick = onDeleteClick) { DeleteSpecimenIcon(specimen) }
            }
        }
    }
}
