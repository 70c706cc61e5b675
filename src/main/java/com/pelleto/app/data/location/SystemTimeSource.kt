package com.pelleto.app.data.location

/** The wall clock in epoch milliseconds, the default time source of the backfill. */
object SystemTimeSource {
    val now: () -> Long = System::currentTimeMillis
}
