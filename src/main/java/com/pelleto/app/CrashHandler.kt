package com.pelleto.app

import timber.log.Timber

/** Logs an uncaught exception, then hands it on to the handler that was installed before. */
class CrashHandler(
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Timber.e(throwable, "Uncaught exception on %s", thread.name)
        previous?.uncaughtException(thread, throwable)
    }
}
