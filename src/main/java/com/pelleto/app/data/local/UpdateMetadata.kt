/*
 * Applies a patch and appended URLs to a specimen in a transaction, then enqueues address backfill
 * only when the address is pending and no backfillOverride is set.
 */
package com.pelleto.app.data.local

import androidx.room.withTransaction
import com.pelleto.app.data.location.AddressBackfillScheduler
import app.specimen.Specimen
import app.specimen.SpecimenUpdateRequest

internal suspend fun LocalRepository.updateMetadata(
    id: Int,
    patch: SpecimenUpdateRequest,
    appendUrls: List<String>
): Specimen {
    val specimen = database.withTransaction {
        applyMetadataUpdate(id, patch, appendUrls)
    }
    // This runs after the transaction returns, so backfill is enqueued only once the update has
    // committed.
    if (patch.addressPending && backfillOverride == null) {
        AddressBackfillScheduler.enqueue(context)
    }
    return specimen
}
