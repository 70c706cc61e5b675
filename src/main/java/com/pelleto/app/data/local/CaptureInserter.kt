package com.pelleto.app.data.local

import android.content.Context
import app.specimen.Specimen

/**
 * Inserts the specimen of a submitted capture draft, inside the submit's transaction.
 */
internal class CaptureInserter(private val context: Context, private val db: AppDatabase) {
    fun insert(specimen: Specimen): Long = LocalRepository(context, db).insertSpecimen(specimen)
}
