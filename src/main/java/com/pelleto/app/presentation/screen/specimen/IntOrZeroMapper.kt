package com.pelleto.app.presentation.screen.specimen

import app.specimen.Specimen

/**
 * A specimen with no id maps to 0, so several such specimens share 0.
 */
object IntOrZeroMapper : (Specimen) -> Int {
    override fun invoke(specimen: Specimen): Int = specimen.id ?: 0
}
