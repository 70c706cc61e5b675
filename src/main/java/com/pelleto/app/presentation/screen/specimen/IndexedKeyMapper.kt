/*
 * Turns a list position into a key by passing the Specimen at that index to the IntOrZeroMapper.
 */
package com.pelleto.app.presentation.screen.specimen

import app.specimen.Specimen

class IndexedKeyMapper(
    private val key: IntOrZeroMapper,
    private val items: List<Specimen>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        val item = items[index]
        return key.invoke(item)
    }
}
