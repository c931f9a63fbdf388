/*
 * Orders strings longest first: "Corsair" sorts before "MSI", and equal lengths compare as 0.
 */
package com.example.model.db

internal class DetectBrandDescendingComparator : Comparator<String> {
    override fun compare(
        o1: String,
        o2: String
    ): Int =
        compareValues(o2.length, o1.length)
}
