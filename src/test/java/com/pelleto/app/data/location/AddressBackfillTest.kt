/*
 * Drives the address backfill end to end through MainActivity and WorkManager, then by running
 * AddressBackfillWorker directly. A specimen saved with a pending address gets an
 * AddressResolutionTask. The worker sends the task's coordinates to the geocoding server named by
 * a system property. It then writes the address and province and deletes the task, or it
 * reschedules the task by backoff or by the server's Retry-After. Connectivity is shaped through
 * Robolectric shadows, and tasks are read back through the DAO on the IO dispatcher.
 */
package com.pelleto.app.data.location

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import app.specimen.Specimen
import app.specimen.SpecimenRequest
import com.pelleto.app.HostKeyStore
import com.pelleto.app.MainActivity
import com.pelleto.app.agreeToConsent
import com.pelleto.app.data.local.AddressResolutionTask
import com.pelleto.app.data.local.AppDatabase
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.TestStore
import com.pelleto.app.data.local.submitCaptureDraft
import geocoder.GeocoderStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The address backfill from the program's start: App enqueues it and WorkManager runs the worker
 * against the geocoding stand-in; then the runner's rules, with the worker run directly.
 */
@RunWith(RobolectricTestRunner::class)
class AddressBackfillTest {
    /**
     * Not a rule field itself: it runs inside the chain, so HostKeyStore is applied around the
     * activity rule.
     */
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(HostKeyStore).around(rule)
    private val geocoder = GeocoderStub(0)
    private val context get() = TestStore.context
    private val connectivity get() = context.getSystemService(ConnectivityManager::class.java)!!
    /**
     * The active network as it was at start; online() restores it after a test has cleared it.
     */
    private var network: NetworkInfo? = null
    /**
     * One capabilities object with the internet capability, reused for every announcement.
     */
    private val internet = ShadowNetworkCapabilities.newInstance()
        .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
    private val tasks get() = AppDatabase.getDatabase(context).addressResolutionTaskDao()
    /**
     * Throws when the specimen row is missing.
     */
    private fun specimen(id: Int) = io { AppDatabase.getDatabase(context).specimenDao().getSpecimenById(id)!! }

    @Before fun start() {
        // Points the app's geocoding client at the local server before consent lets the app
        // proceed.
        System.setProperty(GEOCODER_URL_PROPERTY, geocoder.url())
        network = connectivity.activeNetworkInfo
        agreeToConsent(rule)
    }

    @After fun stop() = geocoder.stop()

    private fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }
    /**
     * Waits up to 30 seconds and lets the UI settle before each check.
     */
    private fun await(condition: () -> Boolean) = rule.waitUntil(30_000) { rule.waitForIdle(); condition() }

    /** Internet on; [announce] tells the registered callbacks (App's observer) of the change. */
    private fun online(announce: Boolean) {
        shadowOf(connectivity).setActiveNetworkInfo(network)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // Without an announcement only the state changes; registered callbacks hear nothing, so
        // work must not depend on them.
        if (announce) shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, internet) }
    }

    /** Saved at Kunming as the add form saves it: coordinates, no address yet. */
    private fun save(): Int = io {
        submitCaptureDraft(context, CaptureDraft(values = mapOf("location" to """{"addressPending":true}""")),
            SpecimenRequest(code = "MG00001", collectDate = "2024-05-01", collectLocation = "", latitude = 25.05, longitude = 102.70))
        // submitCaptureDraft records the new id on the draft, which is the only place the test
        // reads it from.
        LocalCaptureStore.draftFlow.value!!.savedSpecimenId!!
    }

    /**
     * True while a wake-up is enqueued under the backfill's unique work name, meaning the task
     * waits for a later run.
     */
    private fun wakeQueued() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("standalone-address-backfill-wake-v2").get()
        .any { it.state == WorkInfo.State.ENQUEUED }

    @Test fun offlineNothingIsSentAndOnceOnlineTheWorkerFillsAddressAndProvince() {
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val id = save()
        await(::wakeQueued) // the offline run left the task for the next wake
        assertEquals(0, geocoder.requestCount())
        // Offline, nextAttemptAt stays 0, so a run that sent nothing applied no backoff.
        assertEquals(0L, io { tasks.findById(id)!!.nextAttemptAt })

        online(announce = true)
        // The announced capability change alone must trigger the work that fills the address.
        await { !specimen(id).collectLocation.isNullOrEmpty() }
        assertEquals("云南省昆明市五华区华山街道" to "云南省", specimen(id).let { it.collectLocation to it.province })
        assertNull(io { tasks.findById(id) })
    }

    @Test fun a503WithRetryAfterDelaysTheTaskByIt() {
        online(announce = false)
        // One failure carrying a Retry-After of 3600 seconds.
        geocoder.failNext(1, 3600)
        val before = System.currentTimeMillis()
        val id = save()
        await { io { tasks.findById(id)!!.attemptCount } == 1 }
        val next = io { tasks.findById(id)!!.nextAttemptAt }
        // The bounds are 3,600,000 ms after the times before and after the save, so the delay must
        // equal the Retry-After.
        assertTrue("$next", next in before + 3_600_000..System.currentTimeMillis() + 3_600_000)
        await(::wakeQueued)
        // The address stays at the empty string the save wrote while the task waits.
        assertEquals("", specimen(id).collectLocation)
    }

    /** A specimen at Kunming with no address, queued with [attempts] failures behind it. */
    private fun queued(attempts: Int = 0, taskLatitude: Double = 25.05): Int = io {
        // Inserted through the repository, the address stays null, unlike save(), which writes an
        // empty string.
        val id = LocalRepository(context).insertSpecimen(Specimen(latitude = 25.05, longitude = 102.70)).toInt()
        // A taskLatitude that differs from the specimen's 25.05 makes the task stale.
        tasks.save(AddressResolutionTask(id, latitude = taskLatitude, longitude = 102.70, originalAddress = null, attemptCount = attempts, nextAttemptAt = 0))
        id
    }

    /** The worker run directly, outside WorkManager. */
    private fun runWorker() = io { TestListenableWorkerBuilder<AddressBackfillWorker>(context).build().doWork() }

    /** Asserts that a direct run of the worker put the task off by [seconds] from about now. */
    private fun assertDeferredByARun(id: Int, seconds: Long) {
        val before = System.currentTimeMillis()
        runWorker()
        val next = io { tasks.findById(id)!!.nextAttemptAt }
        // The window brackets the whole run, so the deferral is measured from a moment inside it.
        assertTrue("$next", next in before + seconds * 1000..System.currentTimeMillis() + seconds * 1000)
    }

    @Test fun backoffDoublesPerAttemptUpToHalfAnHour() {
        online(announce = false)
        // Both runs fail with a one-second Retry-After, yet the deferral follows the attempt count
        // instead.
        geocoder.failNext(2, 1)
        assertDeferredByARun(queued(attempts = 2), 240)
        // After two earlier failures the delay is 240 s; doubling that three more times gives 1920
        // s, which is held at 1800 s.
        assertDeferredByARun(queued(attempts = 5), 1800)
    }

    @Test fun aStaleTaskIsDroppedUnsent() {
        online(announce = false)
        // Latitude 25.06 no longer matches the specimen's 25.05, so the worker must drop the task
        // without a request and leave the address null.
        val id = queued(taskLatitude = 25.06)
        runWorker()
        assertEquals(0, geocoder.requestCount())
        assertNull(io { tasks.findById(id) })
        assertNull(specimen(id).collectLocation)
    }
}
