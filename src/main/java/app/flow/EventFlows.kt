/*
 * Holds an app-wide Unit signal flow that replays its latest emission to new collectors, with a
 * read-only view.
 */
package app.flow

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object EventFlows {
    @JvmField
    val _events = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 2)
    @JvmField
    val events = _events.asSharedFlow()

    private val _algorithmEvents = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 2)
}
