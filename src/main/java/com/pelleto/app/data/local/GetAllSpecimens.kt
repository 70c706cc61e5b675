/*
 * Loads every stored specimen row and converts each to a Specimen.
 */
package com.pelleto.app.data.local

import app.specimen.Specimen

internal suspend fun LocalRepository.getAll(): List<Specimen> =
    dao.getAll().map { it.toSpecimen() }
