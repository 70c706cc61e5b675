package com.pelleto.app

import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.local.TestStore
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
