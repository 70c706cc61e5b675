/*
 * Bundles the chosen fix, both providers' outcomes and whether scientific GNSS supplied it.
 */
package com.pelleto.app.data.location

data class RapidDeviceLocationResult(
    val fix: LocationFix?,
    val usedScientificGnss: Boolean,
    val scientificResult: ScientificFixOutcome,
    val fusedResult: LocationFixOutcome?,
)
