package com.pelleto.app.presentation.screen.specimen

class IndexedKeyMapper(
    private val key: IntOrZeroMapper,
    private val items: List<Any?>
) : (Int) -> Any? {

    /**
     * An index outside items throws IndexOutOfBoundsException before key is consulted.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key.invoke(item)
    }
}
