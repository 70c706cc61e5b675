/*
 * Renders the location section of a specimen form: a title row with a GPS lookup button, then
 * fields for collect location, longitude, latitude and altitude. All form state lives in
 * MutableState holders owned by the caller. This composable reads them for display and passes them
 * to handler objects, which run on a button click or on each edit. The GPS action and the
 * collect-location, longitude and latitude handlers all receive the same address bookkeeping
 * holders (edit version, pending, changed and province). So a lookup, a typed address or a
 * coordinate edit all act on one shared set of fields.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.component.FormTextField
import com.pelleto.app.presentation.component.SectionTitleText
import com.pelleto.app.presentation.theme.AppColors
import kotlinx.coroutines.CoroutineScope
import app.locale.LocaleStrings
import app.specimen.Specimen

/**
 * Declared on ColumnScope so it can sit directly in a caller's Column. The caller must keep
 * passing the same state holders across recompositions. The only state created here is the GPS
 * busy flag.
 */
@Composable
internal fun ColumnScope.SpecimenLocationCardContent(
    strings: LocaleStrings,
    latitude: MutableState<String>,
    longitude: MutableState<String>,
    scope: CoroutineScope,
    context: Context,
    snackbarHostState: SnackbarHostState,
    addressEditVersion: MutableIntState,
    altitude: MutableState<String>,
    isSaving: MutableState<Boolean>,
    collectLocation: MutableState<String>,
    addressChanged: MutableState<Boolean>,
    addressPending: MutableState<Boolean>,
    addressProvince: MutableState<String>,
    addressManuallyEdited: MutableState<Boolean>,
    originalSpecimen: MutableState<Specimen?>,
    coordinatesEdited: MutableState<Boolean>,
    addressAttempts: MutableIntState,
    addressNextAttemptAt: MutableLongState,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SectionTitleText(title = strings.locationSectionTitle)
            // Local to this composable and passed to the action as isGettingGps, so it disables
            // the button below while a lookup runs. It resets when this section leaves
            // composition.
            val gpsState = remember { mutableStateOf(false) }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The action is rebuilt on every recomposition, unlike the remembered field
                // handlers below. It gets the local gpsState as isGettingGps rather than a
                // caller-owned flag.
                OutlinedButton(
                    onClick = GpsFetchAction(
                        scope = scope,
                        latitude = latitude,
                        longitude = longitude,
                        context = context,
                        snackbarHostState = snackbarHostState,
                        isGettingGps = gpsState,
                        addressEditVersion = addressEditVersion,
                        altitude = altitude,
                        isSaving = isSaving,
                        collectLocation = collectLocation,
                        addressChanged = addressChanged,
                        addressPending = addressPending,
                        addressProvince = addressProvince,
                    ),
                    // Only clickable while idle and when both coordinates can be parsed
                    enabled = !gpsState.value &&
                        latitude.value.toDoubleOrNull() != null &&
                        longitude.value.toDoubleOrNull() != null,
                    shape = RoundedCornerShape(8.dp),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = AppColors.accentPrimary,
                    ),
                    border = ButtonDefaults.outlinedButtonBorder.copy(
                        brush = Brush.linearGradient(
                            listOf(AppColors.accentPrimary, AppColors.accentSecondary),
                        ),
                    ),
                ) {
                    // Reads the same gpsState the action writes, so the button content recomposes
                    // when a lookup starts or ends.
                    GpsLookupButtonContent(isGettingGps = gpsState, s = strings)
                }
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // remember without keys builds this handler once and keeps it for as long as this
        // composable stays in composition. It keeps the holder objects from the first composition,
        // so new holders passed later would not reach it.
        FormTextField(
            value = collectLocation.value,
            onValueChange = remember {
                CollectLocationChange(
                    collectLocation,
                    addressChanged,
                    addressManuallyEdited,
                    addressPending,
                    addressProvince,
                    addressEditVersion,
                )
            },
            label = strings.collectLocationLabel,
        )

        Spacer(modifier = Modifier.height(12.dp))

        // weight(1f) on both fields splits the row width equally, with longitude on the left and
        // latitude on the right.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // remember(originalSpecimen) is keyed on the holder object, not on the Specimen inside
            // it. The handler is rebuilt only when a different holder is passed. A new specimen
            // stored in the same holder is still visible through it.
            FormTextField(
                value = longitude.value,
                onValueChange = remember(originalSpecimen) {
                    LongitudeChange(
                        longitude,
                        originalSpecimen,
                        latitude,
                        coordinatesEdited,
                        addressEditVersion,
                        addressAttempts,
                        addressNextAttemptAt,
                        addressManuallyEdited,
                        collectLocation,
                        addressChanged,
                        addressPending,
                        addressProvince,
                    )
                },
                label = strings.longitudeLabel,
                modifier = Modifier.weight(1f),
                keyboardType = KeyboardType.Decimal,
            )
            // Mirrors the longitude field, with the edited coordinate first and the other
            // coordinate third. Both handlers get the same attempt counter and next-attempt time,
            // so edits to either coordinate share one set of address state.
            FormTextField(
                value = latitude.value,
                onValueChange = remember(originalSpecimen) {
                    LatitudeInputHandler(
                        latitude,
                        originalSpecimen,
                        longitude,
                        coordinatesEdited,
                        addressEditVersion,
                        addressAttempts,
                        addressNextAttemptAt,
                        addressManuallyEdited,
                        collectLocation,
                        addressChanged,
                        addressPending,
                        addressProvince,
                    )
                },
                label = strings.latitudeLabel,
                modifier = Modifier.weight(1f),
                keyboardType = KeyboardType.Decimal,
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        // The altitude handler receives only the altitude holder, so editing altitude never
        // touches the address or coordinate state.
        FormTextField(
            value = altitude.value,
            onValueChange = remember {
                AltitudeInputHandler(
                    altitude,
                )
            },
            label = strings.altitudeLabel,
            keyboardType = KeyboardType.Decimal,
        )
    }
}
