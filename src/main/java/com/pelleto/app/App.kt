/*
 * Initializes the process: it publishes itself as instance, plants a warn-level log tree and runs
 * the light auth setup on the main thread, then hands the rest to a background IO scope. That
 * coroutine loads the native library, runs heavy auth and then encryption setup, enqueues an
 * address backfill and re-enqueues it whenever the network status allows an attempt; activity
 * resumes enqueue it too.
 */
package com.pelleto.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.work.Configuration
import com.pelleto.app.data.location.AddressBackfillScheduler
import com.pelleto.app.data.location.observeAddressNetworkChanges
import com.pelleto.app.data.remote.ApiClient
import com.pelleto.app.data.remote.AuthManager
import com.pelleto.app.security.DataEncryption
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

class App : Application(), Configuration.Provider {

    // WorkManager starts with this on first use where the manifest's startup provider has not run
    // (Robolectric creates providers only when they are first resolved).
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and CoroutineErrorHandler,
     * registered under the standard handler key, logs whatever escapes the launched block.
     */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineErrorHandler(CoroutineExceptionHandler.Key)
    )

    override fun onCreate() {
        super.onCreate()
        // Set first so later steps can read instance; reading it before this assignment throws.
        instance = this

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            // Every resume of any activity asks for a backfill, so coming back to the foreground
            // retries it.
            override fun onActivityResumed(activity: Activity) {
                AddressBackfillScheduler.enqueue(this@App)
            }
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })

        // 第一时间注册 Timber tree，使后续初始化中的异常也能被记录。
        Timber.plant(LogTree())

        // 轻初始化部分直接在主线程同步完成。
        AuthManager.initLightweight(this)
        // 断言调用来源是本应用的 Application。
        ApiClient.apiService
        // Aborts startup with IllegalArgumentException when the application context is not this
        // class.
        require(applicationContext is App) {
            "ApiClient must be initialized from the PelleTo application"
        }

        // 把其余初始化包进一个后台 coroutine，主线程立刻返回去画首帧。
        // 未捕获的异常由 CoroutineErrorHandler 兜底记录。
        scope.launch {
            try {
                // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch; a
                // failed load is only logged and the steps below still run.
                System.loadLibrary("sqlcipher")
            } catch (e: UnsatisfiedLinkError) {
                Timber.e(e, "Failed to load sqlcipher native library")
            }
            // 分别 try / catch，即便其中一个失败，后续的仍然尽量完成。
            try {
                AuthManager.initHeavy(this@App)
            } catch (e: Exception) {
                Timber.e(e, "AuthManager.initHeavy 失败")
            }

            try {
                DataEncryption.init(this@App)
            } catch (e: Exception) {
                Timber.e(e, "DataEncryption.init 失败")
            }

            AddressBackfillScheduler.enqueue(this@App)
            // collect does not return while the flow keeps emitting, so this coroutine lives on
            // and nothing can usefully follow it.
            observeAddressNetworkChanges(this@App).collect { status ->
                if (status.canAttempt) {
                    AddressBackfillScheduler.enqueue(this@App)
                }
            }
        }

        // Runs before the background work finishes, and at debug priority LogTree drops it.
        Timber.d("App initialized")
    }

    /** 只输出 WARN 及以上级别的日志。 */
    private class LogTree : Timber.Tree() {
        override fun isLoggable(priority: Int): Boolean =
            priority >= android.util.Log.WARN

        /**
         * A null tag falls back to "APP", and a throwable is printed as a second entry under the
         * same tag and priority.
         */
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            val safeTag = tag ?: "APP"
            if (isLoggable(priority)) {
                android.util.Log.println(priority, safeTag, message)
                if (t != null) {
                    android.util.Log.println(
                        priority, safeTag,
                        android.util.Log.getStackTraceString(t)
                    )
                }
            }
        }
    }

    companion object {
        lateinit var instance: App
            private set
    }

    /** 捕获到并在这里记录异常，避免无声失败。 */
    private class CoroutineErrorHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception, "App 初始化协程异常")
        }
    }
}
