/*
 * Signals a specimen code that already exists, with the code placed in its message.
 */
package com.pelleto.app.data.local

class DuplicateSpecimenCodeException(
    private val specimenCode: String
) : IllegalArgumentException("Specimen code already exists: $specimenCode")
