/*
 * A WorkManager worker that runs EnqueueAndAwaitAction on the IO dispatcher and reports success
 * either way. If that action throws, it runs StorageRecoveryTask first.
 */
package com.pelleto.app.data.location

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddressBackfillWakeWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        return try {
            withContext(Dispatchers.IO) {
                EnqueueAndAwaitAction(applicationContext).run()
            }
            Result.success()
        } catch (cause: CancellationException) {
            // Cancellation is rethrown so that WorkManager sees the stop rather than a success.
            throw cause
        } catch (cause: Exception) {
            withContext(Dispatchers.IO) {
                StorageRecoveryTask(applicationContext).run()
            }
            // Success is returned even after a failure, so WorkManager does not retry this work.
            Result.success()
        }
    }
}
