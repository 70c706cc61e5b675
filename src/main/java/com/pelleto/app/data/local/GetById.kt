/*
 * Looks up one specimen by id, returning null when no row matches.
 */
package com.pelleto.app.data.local

import app.specimen.Specimen

internal suspend fun LocalRepository.getById(id: Int): Specimen? =
    dao.getSpecimenById(id)?.toSpecimen()
