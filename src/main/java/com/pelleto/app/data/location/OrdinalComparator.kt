package com.pelleto.app.data.location

/**
 * Comparator for rejection reasons ordered by ordinal (enum order).
 */
class OrdinalComparator : Comparator<RejectionReason> {
    /**
     * Reasons sort in enum declaration order, so reordering the constants changes the sort.
     */
    override fun compare(a: RejectionReason, b: RejectionReason): Int =
        a.ordinal.compareTo(b.ordinal)
}
