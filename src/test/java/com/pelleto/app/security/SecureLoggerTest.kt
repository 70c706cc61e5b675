package com.pelleto.app.security

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import timber.log.Timber

class SecureLoggerTest {
    private val logged = mutableListOf<String>()
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            logged += message
        }
    }

    @After fun uproot() = Timber.uproot(tree)

    /** A phone number or token handed in as a format argument is masked as one in the message is. */
    @Test fun formatArgumentsAreMaskedToo() {
        Timber.plant(tree)
        SecureLogger.i("采集人 %s，令牌 %s", "13812345678", "Bearer abcdefghijklmnopqrstuvwxyz")
        assertEquals(listOf("采集人 138****5678，令牌 Bearer abcdefgh...wxyz"), logged)
    }
}
