/*
 * Maps a list index to contentType applied to the item there.
 */
package com.pelleto.app.presentation.screen.specimen

class GenericIndexedItemMapper<T, R>(
    private val contentType: (T) -> R,
    private val items: List<T>
) : (Int) -> R {
    override fun invoke(index: Int): R = contentType(items[index])
}
