package com.example.model

/**
 * Orders GPUs by ascending priceInr.
 */
class GpusForBrandComparator : Comparator<PCComponent> {
    /**
     * Items with equal prices compare as 0, so the sort's stability decides their order.
     */
    override fun compare(p1: PCComponent, p2: PCComponent): Int {
        return p1.priceInr.compareTo(p2.priceInr)
    }
}
