package com.pelleto.app.security

import android.os.Debug
import android.os.Process
import timber.log.Timber

/** Ends the process when a debugger is attached or awaited. */
object AntiDebug {
    fun checkAndProtect() {
        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            Timber.w("Debugger detected; stopping")
            Process.killProcess(Process.myPid())
        }
    }
}
