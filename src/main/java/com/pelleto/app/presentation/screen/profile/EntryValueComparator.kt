package com.pelleto.app.presentation.screen.profile

// Orders map entries by value, largest first.
class EntryValueComparator<T> : Comparator<Map.Entry<*, Int>> {
    override fun compare(
        a: Map.Entry<*, Int>,
        b: Map.Entry<*, Int>,
    ): Int {
        // The arguments are swapped to give descending order. Equal counts compare as 0, so a
        // stable sort keeps their input order.
        return compareValues(b.value, a.value)
    }
}
