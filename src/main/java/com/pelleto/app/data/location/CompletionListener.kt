/*
 * Adapts a Play services Task to a suspended coroutine by resuming it with the task's result
 * (which may be null) or with the task's exception, or by cancelling it.
 */
package com.pelleto.app.data.location

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class CompletionListener<TResult : Any>(
  private val continuation: CancellableContinuation<TResult?>,
) : OnCompleteListener<TResult> {
  override fun onComplete(completed: Task<TResult>) {
    when {
      completed.isSuccessful -> continuation.resume(completed.result)
      // Cancelling makes the awaiting caller get a CancellationException, which
      // FusedCurrentLocationSource rethrows instead of mapping to an outcome.
      completed.isCanceled -> continuation.cancel(null)
      else -> continuation.resumeWithException(completed.exception ?: IllegalStateException("Location task failed"))
    }
  }
}
