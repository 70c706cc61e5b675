/*
 * Tags a location-fix outcome with the provider kind that produced it.
 */
package com.pelleto.app.data.location

sealed interface ProviderCompletion {
    data class Fused(val result: LocationFixOutcome) : ProviderCompletion
    data class Scientific(val result: ScientificFixOutcome) : ProviderCompletion
}
