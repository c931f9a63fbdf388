package com.example.model

/**
 * Orders GPUs by ascending priceInr.
 */
class GpusForAm4Comparator : Comparator<PCComponent> {
    /**
     * Ties return 0, with no secondary key such as name or brand.
     */
    override fun compare(p1: PCComponent, p2: PCComponent): Int {
        return p1.priceInr.compareTo(p2.priceInr)
    }
}
