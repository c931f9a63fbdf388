/*
 * Orders SATA components by priceInr ascending for the Flow path. Equal prices compare as 0.
 */
package com.example.model.db

import com.example.model.PCComponent

internal class SataFlowPriceComparator : Comparator<PCComponent> {
    override fun compare(
        lhs: PCComponent,
        rhs: PCComponent
    ): Int =
        compareValues(lhs.priceInr, rhs.priceInr)
}
