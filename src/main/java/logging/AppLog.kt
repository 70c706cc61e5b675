package logging

import timber.log.Timber

/**
 * The app's log facade. Every call hands on to Timber; [tag] tags the next message only, as
 * Timber.tag does.
 */
class AppLogger private constructor() {
    fun tag(tag: String): AppLogger = apply { Timber.tag(tag) }

    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun error(message: String, vararg args: Any?) = Timber.e(message, *args)

    fun error(t: Throwable?, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    fun d(tag: String, message: String) = Timber.tag(tag).d(message)

    fun w(tag: String, message: String) = Timber.tag(tag).w(message)

    fun e(tag: String, message: String) = Timber.tag(tag).e(message)

    fun e(t: Throwable?, message: String) = Timber.e(t, message)

    companion object {
        val instance = AppLogger()

        fun i(message: String, vararg args: Any?) = instance.info(message, *args)
    }
}

/** The same facade under the names that the screens use. */
object AppLog {
    val logger: AppLogger get() = AppLogger.instance

    fun setTag(tag: String) {
        Timber.tag(tag)
    }

    fun info(message: String, vararg args: Any?) = AppLogger.instance.info(message, *args)
}
