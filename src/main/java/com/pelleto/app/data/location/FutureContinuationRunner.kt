package com.pelleto.app.data.location

import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import kotlinx.coroutines.CancellableContinuation

class FutureContinuationRunner<T>(
    private val continuation: CancellableContinuation<T>,
    private val future: Future<T>
) : Runnable {
    override fun run() {
        try {
            // future.get() blocks the running thread until the future completes.
            continuation.resumeWith(Result.success(future.get()))
        } catch (exception: Throwable) {
            // 优先取包装异常里的原始原因
            val cause = exception.cause ?: exception
            // Tests the thrown exception, not its cause, so a cancelled future cancels the
            // continuation instead of resuming with failure.
            if (exception is CancellationException) {
                continuation.cancel(cause)
            } else {
                continuation.resumeWith(Result.failure(cause))
            }
        }
    }
}
