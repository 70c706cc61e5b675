package com.pelleto.app.data.location

import java.util.concurrent.Future

class CancelFutureHandler(
    private val future: Future<*>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // false lets an already running task finish without being interrupted.
        future.cancel(false)
    }
}
