/*
 * A WorkManager worker that runs one batch of address backfill over the app database and then
 * schedules the next wake through ScheduleNextWakeAction. The runner is given a geocoder lambda
 * and an isEnabled check on internet availability. Any exception other than cancellation runs
 * StorageRecoveryTask and still reports success, so the work is not retried.
 */
package com.pelleto.app.data.location

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.pelleto.app.data.local.AppDatabase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddressBackfillWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            val database = AppDatabase.getDatabase(applicationContext)
            val runner = AddressBackfillRunner(
                database = database,
                geocoder = { latitude, longitude ->
                    val client = StandaloneAddressClient(applicationContext)
                    withContext(Dispatchers.IO) {
                        client.resolve(latitude, longitude)
                    }
                },
                isEnabled = {
                    currentNetworkState(applicationContext).hasInternet
                },
            )
            runner.runBatch()
            withContext(Dispatchers.IO) {
                // Scheduling runs only after runBatch returns normally; if the batch throws, the
                // next wake is not scheduled here.
                ScheduleNextWakeAction(applicationContext, database).run()
            }
            Result.success()
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            withContext(Dispatchers.IO) {
                StorageRecoveryTask(applicationContext).run()
            }
            Result.success()
        }
    }
}
