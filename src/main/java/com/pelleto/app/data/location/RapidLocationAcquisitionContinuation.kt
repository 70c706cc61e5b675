/*
 * Races a fused and a scientific location provider for at most 22 seconds and picks the fix to
 * report. run clears the shared result fields, then raced launches one child coroutine per
 * provider, and each sends a single completion into a channel. A scientific Accepted outcome ends
 * the race, as does a fused Accepted fix that is fresh at age 0 with accuracy of 20 metres or
 * better; the other job is then cancelled. Otherwise the fused fix is reported only if still
 * fresh, aged from its arrival.
 */
package com.pelleto.app.data.location

import freshness.isFresh
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class RapidLocationAcquisitionContinuation(
    private val fused: suspend () -> LocationFixOutcome,
    private val scientific: suspend () -> ScientificFixOutcome,
    private val elapsedRealtimeMillis: () -> Long,
) {
    suspend fun run(): RapidDeviceLocationResult {
        // Each run starts from a clean state.
        scientificResult = ScientificFixOutcome.Timeout
        fusedResult = LocationFixOutcome.Timeout
        fusedCompletedAtElapsedMillis = null
        // If raced has not returned within 22_000 ms, its children are cancelled, and the result
        // is built from whatever the fields recorded before that, with usedScientificGnss false.
        return withTimeoutOrNull(22_000L) { raced() }
            ?: RapidDeviceLocationResult(
                fix = fusedFixIfFresh(fusedCompletedAtElapsedMillis, elapsedRealtimeMillis, fusedResult),
                usedScientificGnss = false,
                scientificResult = scientificResult,
                fusedResult = fusedResult,
            )
    }

    /**
     * These are fields rather than locals so that the timeout path in run can read outcomes that
     * raced recorded before it was cancelled.
     */
    private var scientificResult: ScientificFixOutcome = ScientificFixOutcome.Timeout
    private var fusedResult: LocationFixOutcome = LocationFixOutcome.Timeout
    /**
     * Elapsed-clock time when the fused outcome arrived; null means fused never completed, which
     * makes fusedFixIfFresh return null.
     */
    private var fusedCompletedAtElapsedMillis: Long? = null

    private suspend fun CoroutineScope.raced(): RapidDeviceLocationResult {
        // Capacity 2 matches the two senders, so each send completes without suspending even after
        // the loop has stopped receiving.
        val completions = Channel<ProviderCompletion>(capacity = 2)
        val fusedWork = launch { fusedJob(completions) }
        val scientificWork = launch { scientificJob(completions) }

        repeat(2) {
            when (val completion = completions.receive()) {
                is ProviderCompletion.Scientific -> {
                    scientificResult = completion.result
                    if (completion.result is ScientificFixOutcome.Accepted) {
                        fusedWork.cancel()
                        return RapidDeviceLocationResult(
                            completion.result.fix,
                            true,
                            completion.result,
                            fusedResult,
                        )
                    }
                }
                is ProviderCompletion.Fused -> {
                    fusedResult = completion.result
                    // The arrival time is stamped here so a later fallback ages the fix from this
                    // point; for example, arriving at 5_000 and checked at 12_000 gives an age of
                    // 7_000.
                    fusedCompletedAtElapsedMillis = elapsedRealtimeMillis()
                    val fused = (completion.result as? LocationFixOutcome.Accepted)?.fix
                    // A fresh, accurate fused fix is good enough to stop waiting for the scientific one;
                    // an unknown accuracy is not.
                    if (fused != null && fused.isFresh(0L) && (fused.horizontalAccuracyMeters ?: Float.MAX_VALUE) <= 20f) {
                        scientificWork.cancel()
                        return RapidDeviceLocationResult(
                            fused,
                            false,
                            scientificResult,
                            completion.result,
                        )
                    }
                }
            }
        }
        val scientificFix = (scientificResult as? ScientificFixOutcome.Accepted)?.fix
        return RapidDeviceLocationResult(
            fix = scientificFix ?: fusedFixIfFresh(
                fusedCompletedAtElapsedMillis,
                elapsedRealtimeMillis,
                fusedResult,
            ),
            usedScientificGnss = scientificResult is ScientificFixOutcome.Accepted,
            scientificResult = scientificResult,
            fusedResult = fusedResult,
        )
    }

    private suspend fun fusedJob(completions: Channel<ProviderCompletion>) {
        completions.send(ProviderCompletion.Fused(fused()))
    }

    private suspend fun scientificJob(completions: Channel<ProviderCompletion>) {
        completions.send(ProviderCompletion.Scientific(scientific()))
    }

    companion object {
        fun fusedFixIfFresh(
            completedAtElapsedMillis: Long?,
            elapsedRealtimeMillis: () -> Long,
            fusedResult: LocationFixOutcome,
        ): LocationFix? {
            val completedAt = completedAtElapsedMillis ?: return null
            // A clock reading earlier than completedAt is clamped to an age of 0 instead of going
            // negative.
            val age = (elapsedRealtimeMillis() - completedAt).coerceAtLeast(0L)
            val fused = (fusedResult as? LocationFixOutcome.Accepted)?.fix ?: return null
            // Only freshness is checked here, so the fallback can return a fused fix outside the
            // 20 metre limit that raced requires for stopping early.
            return fused.takeIf { it.isFresh(age) }
        }
    }
}
