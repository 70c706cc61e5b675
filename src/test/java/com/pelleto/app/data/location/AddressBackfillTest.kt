package com.pelleto.app.data.location

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.specimen.Specimen
import com.pelleto.app.data.local.AddressResolutionTask
import com.pelleto.app.data.local.AppDatabase
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.TestStore
import geocoder.GeocoderStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AddressBackfillTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val geocoder = GeocoderStub(0)
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    private val internet = ShadowNetworkCapabilities.newInstance()
        .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
    private val tasks get() = AppDatabase.getDatabase(context).addressResolutionTaskDao()
    private fun specimen(id: Int) = AppDatabase.getDatabase(context).specimenDao().getSpecimenById(id)!!

    @Before fun setUp() {
        TestStore.setUp()
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        System.setProperty(GEOCODER_URL_PROPERTY, geocoder.url())
    }

    @After fun stop() = geocoder.stop()

    /** A specimen at Kunming with no address, queued with [attempts] failures behind it. */
    private fun queued(attempts: Int = 0, taskLatitude: Double = 25.05): Int {
        val id = LocalRepository(context).insertSpecimen(Specimen(latitude = 25.05, longitude = 102.70)).toInt()
        tasks.save(AddressResolutionTask(id, latitude = taskLatitude, longitude = 102.70, originalAddress = null, attemptCount = attempts, nextAttemptAt = 0))
        return id
    }

    private suspend fun runWorker() = TestListenableWorkerBuilder<AddressBackfillWorker>(context).build().doWork()

    private fun io(block: suspend () -> Unit) = runBlocking(Dispatchers.IO) { block() }

    /** Asserts the task was put off by [seconds] from about now. */
    private suspend fun assertDeferred(id: Int, seconds: Long, attempt: suspend () -> Unit) {
        val before = System.currentTimeMillis()
        attempt()
        val next = tasks.findById(id)!!.nextAttemptAt
        assertTrue("$next", next in before + seconds * 1000..System.currentTimeMillis() + seconds * 1000)
    }

    @Test fun theWorkerResolvesAQueuedTask() = io {
        val id = queued()
        runWorker()
        val specimen = specimen(id)
        assertEquals("云南省昆明市五华区华山街道" to "云南省", specimen.collectLocation to specimen.province)
        assertNull(tasks.findById(id))
    }

    @Test fun offlineNothingIsSentAndTheTaskWaits() = io {
        val id = queued()
        shadowOf(connectivity).setActiveNetworkInfo(null)
        runWorker()
        assertEquals(0, geocoder.requestCount())
        assertEquals(0L, tasks.findById(id)!!.nextAttemptAt)
    }

    @Test fun aRetryAfterLongerThanTheBackoffDelaysTheTask() = io {
        val id = queued()
        geocoder.failNext(1, 3600)
        assertDeferred(id, 3600) { runWorker() }
        assertEquals(1, tasks.findById(id)!!.attemptCount)
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(context).getWorkInfosForUniqueWork("standalone-address-backfill-wake-v2").get().single().state)
        assertNull(specimen(id).collectLocation)
    }

    @Test fun backoffDoublesPerAttemptUpToHalfAnHour() = io {
        geocoder.failNext(2, 1)
        assertDeferred(queued(attempts = 2), 240) { runWorker() }
        assertDeferred(queued(attempts = 5), 1800) { runWorker() }
    }

    @Test fun aStaleTaskIsDroppedUnsent() = io {
        val id = queued(taskLatitude = 25.06)
        runWorker()
        assertEquals(0, geocoder.requestCount())
        assertNull(tasks.findById(id))
        assertNull(specimen(id).collectLocation)
    }

    @Test fun networkChangesAreObserved() = runBlocking<Unit> { withTimeout(10_000) {
        val change = async { observeAddressNetworkChanges(context).first() }
        while (shadowOf(connectivity).networkCallbacks.isEmpty()) yield()
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, internet) }
        assertTrue(change.await().canAttempt)
    } }
}
