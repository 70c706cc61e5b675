package com.pelleto.app.data.remote

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The collector's settings in `auth_prefs`: the specimen code prefix, the collector name, the next
 * code sequence number and whether the first-start consent was given. Codes are the prefix
 * followed by the sequence number in five digits, e.g. MG00001.
 */
object AuthManager {
    private const val PREFS = "auth_prefs"
    private const val KEY_CODE_PREFIX = "code_prefix"
    private const val KEY_COLLECTOR_NAME = "collector_name"
    private const val KEY_LAST_USED_CODE = "last_used_code"
    private const val KEY_LAST_USED_DATE = "last_used_date"
    private const val KEY_NEXT_SEQUENCE = "next_sequence_number"
    private const val KEY_ONBOARDING_DONE = "onboarding_done"
    const val DEFAULT_CODE_PREFIX = "MG"

    private lateinit var prefs: SharedPreferences

    /** Binds the preferences file; cheap enough for the main thread. */
    fun initLightweight(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    /** Reads the file from disk once, off the main thread, so later reads do not wait for it. */
    fun initHeavy(context: Context) {
        if (!::prefs.isInitialized) initLightweight(context)
        prefs.all
    }

    fun isOnboardingDone(): Boolean = prefs.getBoolean(KEY_ONBOARDING_DONE, false)

    fun markOnboardingDone() {
        prefs.edit().putBoolean(KEY_ONBOARDING_DONE, true).apply()
    }

    var codePrefix: String
        get() = prefs.getString(KEY_CODE_PREFIX, null) ?: DEFAULT_CODE_PREFIX
        set(value) {
            prefs.edit().putString(KEY_CODE_PREFIX, value).apply()
        }

    var collectorName: String
        get() = prefs.getString(KEY_COLLECTOR_NAME, null) ?: ""
        set(value) {
            prefs.edit().putString(KEY_COLLECTOR_NAME, value).apply()
        }

    fun saveCodePrefix(prefix: String) {
        codePrefix = prefix
    }

    fun saveCollectorName(name: String) {
        collectorName = name
    }

    /** The code for the next specimen; a blank prefix falls back to [DEFAULT_CODE_PREFIX]. */
    fun generateSpecimenCode(): String {
        val code = codePrefix.ifBlank { DEFAULT_CODE_PREFIX } +
            String.format(Locale.ROOT, "%05d", prefs.getInt(KEY_NEXT_SEQUENCE, 1))
        prefs.edit()
            .putString(KEY_LAST_USED_CODE, code)
            .putString(KEY_LAST_USED_DATE, SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date()))
            .apply()
        return code
    }

    fun incrementSequence() {
        prefs.edit().putInt(KEY_NEXT_SEQUENCE, prefs.getInt(KEY_NEXT_SEQUENCE, 1) + 1).apply()
    }

    /** After a code with the current prefix is used, the sequence moves past its number. */
    fun syncSequenceFromCode(code: String) {
        val prefix = codePrefix.ifBlank { DEFAULT_CODE_PREFIX }
        val number = code.takeIf { it.startsWith(prefix) }?.substring(prefix.length)
            ?.takeIf { it.isNotEmpty() && it.all { ch -> ch in '0'..'9' } }?.toIntOrNull() ?: return
        if (number < Int.MAX_VALUE && number + 1 > prefs.getInt(KEY_NEXT_SEQUENCE, 1)) {
            prefs.edit().putInt(KEY_NEXT_SEQUENCE, number + 1).apply()
        }
    }
}
