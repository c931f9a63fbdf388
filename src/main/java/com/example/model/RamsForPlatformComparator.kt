/*
 * Orders components by ascending priceInr; equal prices compare as zero.
 */
package com.example.model

class RamsForPlatformComparator : Comparator<PCComponent> {
    override fun compare(p1: PCComponent, p2: PCComponent): Int {
        return p1.priceInr.compareTo(p2.priceInr)
    }
}
