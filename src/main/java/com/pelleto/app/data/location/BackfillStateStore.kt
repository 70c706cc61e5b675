/*
 * Backfill scheduling state: provider, next retry time, last attempt time and an optional label.
 */
package com.pelleto.app.data.location

interface BackfillStateStore {
    val provider: String
    var retryAtMillis: Long
    var lastAttemptMillis: Long
    var label: String?
}
