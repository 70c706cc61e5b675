/*
 * Validates the specimen form state and turns it into a SpecimenRequest, then hands that request
 * and a draft snapshot to LocalCaptureStore for background submission. Because it implements () ->
 * Unit, it can be passed directly as a click handler. invoke runs the checks in a fixed order, and
 * the first one that fails shows a snackbar and returns. Only after all checks pass does it build
 * optional location-evidence JSON from the current fix, clear focus and the keyboard, and claim
 * the shared store. The claim sets the store's saving, draft and error states together under a
 * lock.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.local.submitCaptureDraft
import com.pelleto.app.data.location.CoordinateReference
import com.pelleto.app.data.location.JsonWriter
import com.pelleto.app.data.location.LocationQualityPolicy
import com.pelleto.app.data.location.RejectionReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.specimen.SpecimenRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * isSubmitting and isSubmitted are plain Booleans fixed when this object is built. Every
 * MutableState field, by contrast, is read fresh on each invoke.
 */
class SpecimenSubmitAction(
    private val scope: CoroutineScope, private val isSubmitting: Boolean, private val isSubmitted: Boolean,
    private val focusManager: FocusManager, private val keyboardController: SoftwareKeyboardController?,
    private val context: Context, private val isImportingPhotos: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState, private val specimenCode: MutableState<String>,
    private val collectDate: MutableState<String>, private val locationData: MutableState<LocationData>,
    private val collectorName: MutableState<String>, private val chineseName: MutableState<String>,
    private val latinName: MutableState<String>, private val familyChinese: MutableState<String>,
    private val familyLatin: MutableState<String>, private val orderChinese: MutableState<String>,
    private val orderLatin: MutableState<String>, private val habitatType: MutableState<String>,
    private val substrateType: MutableState<String>, private val growthHabit: MutableState<String>,
    private val valueType: MutableState<String>, private val description: MutableState<String>,
    private val isIdentified: MutableState<Boolean>, private val draft: CaptureDraft,
    private val photos: SnapshotStateList<Uri>, private val currentStep: MutableIntState,
    private val currentPhotoUri: MutableState<Uri?>,
) : () -> Unit {
    /**
     * Each snackbar is launched in scope because showSnackbar suspends, and the return right after
     * it stops all later checks.
     */
    override fun invoke() {
        if (isImportingPhotos.value) {
            scope.launch {
                snackbarHostState.showSnackbar("请等待照片保存完成")
            }
            return
        }

        if (specimenCode.value.isBlank()) {
            scope.launch {
                snackbarHostState.showSnackbar("标本编号不能为空")
            }
            return
        }

        // This is a string comparison, so it only orders dates correctly when collectDate uses the
        // same zero-padded year-month-day form. A blank collectDate sorts below today and passes.
        // today is formatted in the device's default time zone.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
        if (collectDate.value > today) {
            scope.launch {
                snackbarHostState.showSnackbar("采集日期不能超过今天")
            }
            return
        }

        if (locationData.value.hasCoordinates) {
            val lat = locationData.value.latitude
            // The range is written as a negated test so that NaN, which fails every comparison, is
            // rejected as well.
            if (!(lat >= -90.0 && lat <= 90.0)) {
                scope.launch {
                    snackbarHostState.showSnackbar("纬度必须在 -90 到 90 之间")
                }
                return
            }

            val lng = locationData.value.longitude
            if (!(lng >= -180.0 && lng <= 180.0)) {
                scope.launch {
                    snackbarHostState.showSnackbar("经度必须在 -180 到 180 之间")
                }
                return
            }
        }

        // This guard comes after validation, so validation snackbars still show while a submission
        // is in progress.
        if (isSubmitting || isSubmitted) return

        val appContext = context.applicationContext
        // The address falls back from fullAddress to address to a placeholder text. ifBlank also
        // treats whitespace-only values as missing.
        val address = locationData.value.fullAddress.ifBlank { locationData.value.address }.ifBlank { "未知位置" }
        val locationFix = locationData.value.fix?.let { fix ->
            // The fix is only kept when it matches the committed coordinates.
            val previewBelongsToCommittedCoordinates =
                locationData.value.hasCoordinates &&
                    fix.latitude == locationData.value.latitude &&
                    fix.longitude == locationData.value.longitude
            if (!previewBelongsToCommittedCoordinates) {
                null
            } else {
                // If the observation time is later than the receipt time, the receipt time is
                // raised to match. For example, observed 1000 and received 900 gives 1000, so
                // receipt never precedes observation.
                val adjustedReceivedAt = fix.observedAtEpochMillis
                    ?.let { maxOf(it, fix.receivedAtEpochMillis) }
                    ?: fix.receivedAtEpochMillis
                val observedNanos = fix.observedElapsedRealtimeNanos
                val receivedNanos = fix.receivedElapsedRealtimeNanos
                // The nanos are only raised when both values exist. Otherwise receivedNanos is
                // kept unchanged, even if it is null.
                val adjustedReceivedNanos = if (observedNanos != null && receivedNanos != null) {
                    maxOf(observedNanos, receivedNanos)
                } else {
                    receivedNanos
                }
                fix.copy(
                    receivedAtEpochMillis = adjustedReceivedAt,
                    receivedElapsedRealtimeNanos = adjustedReceivedNanos,
                )
            }
        }
        // No usable fix means locationEvidenceJson is null, and the request carries no evidence.
        val locationEvidenceJson = if (locationFix != null) {
            // qualityDecision is REJECTED exactly when the policy reports at least one reason, and
            // those same reasons fill rejectionReasons below.
            val evaluation = LocationQualityPolicy().assess(locationFix)
            val builder = StringBuilder()
            builder.append('{')
            JsonWriter.writeField(builder, "schemaVersion", 1)
            JsonWriter.writeFieldIfNotNull(builder, "eventID", locationFix.acquisitionSessionId)
            JsonWriter.writeFieldIfNotNull(builder, "measurementID", locationFix.measurementId)
            JsonWriter.writeField(builder, "qualityDecision", if (evaluation.hasReasons()) "REJECTED" else "ACCEPTED")
            JsonWriter.writeField(builder, "decimalLatitude", locationFix.latitude)
            JsonWriter.writeField(builder, "decimalLongitude", locationFix.longitude)
            JsonWriter.writeField(
                builder,
                "geodeticDatum",
                when (locationFix.coordinateReference) {
                    // This when is used as an expression with no else branch, so adding a
                    // CoordinateReference constant breaks compilation until it is mapped here.
                    CoordinateReference.WGS84 -> "EPSG:4326"
                    CoordinateReference.GCJ02 -> "GCJ-02"
                },
            )
            // Null, NaN, infinite, zero or negative accuracy leaves the field out.
            JsonWriter.writeFieldIfNotNull(
                builder,
                "coordinateUncertaintyInMeters",
                locationFix.horizontalAccuracyMeters
                    ?.takeIf { it.isFinite() && it > 0f },
            )
            // The observation time is written in UTC with milliseconds and a literal Z. Locale.US
            // keeps the digits ASCII.
            JsonWriter.writeFieldIfNotNull(
                builder,
                "georeferencedDate",
                locationFix.observedAtEpochMillis?.let { epochMillis ->
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }
                        .format(Date(epochMillis))
                },
            )
            // Only written when provider is non-blank. The value is the source's enum name, a
            // colon, and the provider, for example a provider "gps" becomes "<source name>:gps".
            JsonWriter.writeFieldIfNotNull(
                builder,
                "georeferenceSources",
                locationFix.provider
                    ?.takeIf { it.isNotBlank() }
                    ?.let { "${locationFix.source.name}:$it" },
            )
            JsonWriter.writeField(builder, "receivedAtEpochMillis", locationFix.receivedAtEpochMillis)
            JsonWriter.writeFieldIfNotNull(builder, "observedElapsedRealtimeNanos", locationFix.observedElapsedRealtimeNanos)
            JsonWriter.writeFieldIfNotNull(builder, "receivedElapsedRealtimeNanos", locationFix.receivedElapsedRealtimeNanos)
            JsonWriter.writeFieldIfNotNull(builder, "fixAgeAtReceiptMillis", locationFix.ageAtReceiptMillis)
            JsonWriter.writeFieldIfNotNull(builder, "altitudeMeters", locationFix.altitudeMeters)
            JsonWriter.writeFieldIfNotNull(builder, "verticalAccuracyMeters", locationFix.verticalAccuracyMeters)
            JsonWriter.writeField(builder, "locationIsMock", locationFix.isMock)
            JsonWriter.writeField(builder, "permissionGranularity", locationFix.permissionGranularity.name)
            // Sorting by name makes the array order the same on every run, whatever order the
            // evaluation returns.
            val rejectionReasons = evaluation.reasons
                .sortedBy { it.name }
                .map(RejectionReason::name)
            // "rejectionReasons" is written as a JSON array of strings.
            if (builder.length > 1) {
                builder.append(',')
            }
            JsonWriter.writeEscapedString(builder, "rejectionReasons")
            builder.append(':')
            builder.append('[')
            rejectionReasons.forEachIndexed { index, reason ->
                if (index > 0) {
                    builder.append(',')
                }
                JsonWriter.writeEscapedString(builder, reason)
            }
            // This closes the array and then the whole object.
            builder.append(']').append('}').toString()
        } else {
            null
        }
        // The code is trimmed but the other text fields are sent as typed.
        val specimen = SpecimenRequest(
            code = specimenCode.value.trim(),
            collectDate = collectDate.value,
            collectLocation = address,
            collectorName = collectorName.value,
            latitude = if (locationData.value.hasCoordinates) locationData.value.latitude else null,
            longitude = if (locationData.value.hasCoordinates) locationData.value.longitude else null,
            altitude = locationData.value.altitude
                .takeUnless { it.isInfinite() || it.isNaN() }
                ?.toString(),
            chineseName = chineseName.value,
            latinName = latinName.value, familyChineseName = familyChinese.value,
            familyLatinName = familyLatin.value, orderChineseName = orderChinese.value,
            orderLatinName = orderLatin.value, habitat = habitatType.value,
            substrate = substrateType.value, habit = growthHabit.value,
            value = valueType.value, description = description.value,
            isIdentified = isIdentified.value,
            province = locationData.value.province,
            locationEvidenceJson = locationEvidenceJson,
        )

        // Focus and the keyboard are only dismissed once validation has passed.
        focusManager.clearFocus(true)
        keyboardController?.hide()

        // The draft snapshot captures the current photos, step and form fields, so the stored
        // draft matches the request being sent.
        val submitDraft = draft.withFormValues(
            photos, currentStep, currentPhotoUri, specimenCode, collectorName,
            collectDate, locationData, isIdentified, chineseName, latinName, familyChinese,
            familyLatin, orderChinese, orderLatin, habitatType, substrateType, growthHabit,
            valueType, description,
        )
        // Claim the draft for submission only while it is the current, unsaved generation
        // and no submission is already running.
        synchronized(LocalCaptureStore) {
            // With no current draft, or with a stale generation, a saved specimen or a save
            // already running, nothing is stored or launched. Holding the lock makes the check and
            // the savingState update one step for callers that lock on LocalCaptureStore.
            val current = LocalCaptureStore.draftState.value
            if (current != null) {
                if (!LocalCaptureStore.savingState.value && current.savedSpecimenId == null &&
                    current.generation == submitDraft.generation
                ) {
                    // savingState becomes true before the launch, so a repeated tap that reaches
                    // this check sees it and does nothing.
                    LocalCaptureStore.savingState.value = true
                    LocalCaptureStore.draftState.value = submitDraft
                    LocalCaptureStore.errorState.value = ""
                    // The upload runs in the store's own scope, not the scope passed in, so its
                    // lifetime follows the store's scope rather than this screen's.
                    LocalCaptureStore.scope.launch {
                        submitCaptureDraft(appContext, submitDraft, specimen)
                    }
                }
            }
        }
    }
}
