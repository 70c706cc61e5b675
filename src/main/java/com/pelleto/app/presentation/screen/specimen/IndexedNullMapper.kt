/*
 * Returns null for every index, but it still reads the item first, so an out-of-range index
 * throws.
 */
package com.pelleto.app.presentation.screen.specimen

class IndexedNullMapper(
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
