/*
 * Maps a list position to a content type by fetching that item and passing it to the given
 * function.
 */
package com.pelleto.app.presentation.screen.specimen

class IndexedItemMapper(
    private val contentType: NullReturningLambda,
    private val items: List<Any?>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
