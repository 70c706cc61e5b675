package com.pelleto.app

import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.local.TestStore
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host side of every start, run by Robolectric before it creates App (registered in
 * src/test/resources/META-INF/services). Robolectric keeps statics from test to test, so what a new
 * process starts without is dropped here: WorkManager and the view-model factory (both bound to an
 * earlier test's App, whose files they would use), the open database and the capture store.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        fun drop(type: Class<*>, vararg fields: String) = fields.forEach { type.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        drop(WorkManagerImpl::class.java, "sDelegatedInstance", "sDefaultInstance")
        drop(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance")
        TestStore.closeDatabase()
        LocalCaptureStore::class.java.getDeclaredField("loadStarted").apply { isAccessible = true }.setBoolean(null, false)
        LocalCaptureStore.draftState.value = null
        LocalCaptureStore.errorState.value = ""
    }
}

/**
 * Compose's main-thread dispatcher lives through the whole run, but Robolectric empties the main
 * looper before each test: a dispatch posted as the last test ended is lost, and the dispatcher,
 * which takes itself for posted, never posts again (global state changes are then never applied
 * and Compose never gets idle). Called at each start, once the looper is fresh: it runs what the
 * dispatcher holds and lets it post again.
 */
fun resumeComposeDispatcher() {
    val main = AndroidUiDispatcher::class.java.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
    if (!main.isInitialized()) return
    val dispatcher = (main.value as CoroutineContext)[ContinuationInterceptor] as AndroidUiDispatcher
    listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach {
        AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(dispatcher, false)
    }
    AndroidUiDispatcher::class.java.getDeclaredMethod("performTrampolineDispatch").apply { isAccessible = true }.invoke(dispatcher)
}
