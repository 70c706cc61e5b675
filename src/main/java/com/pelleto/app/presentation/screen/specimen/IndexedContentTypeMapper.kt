/*
 * Turns a list position into a content type by passing the item at that index to the given
 * NullResultLambda.
 */
package com.pelleto.app.presentation.screen.specimen

class IndexedContentTypeMapper(
    private val contentType: NullResultLambda,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
