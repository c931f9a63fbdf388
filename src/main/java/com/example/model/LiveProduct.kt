/*
 * Holds one product listing as integer rupee prices with ready-made display strings, stock state,
 * an optional matched category, and a timestamp taken at construction.
 */
package com.example.model

data class LiveProduct(
    val title: String,
    val priceInr: Int,
    val mdPriceInr: Int = 0,
    val formattedPrice: String,
    val formattedMdPrice: String = "",
    val originalPriceInr: Int? = null,
    val inStock: Boolean = true,
    val stockText: String = "In Stock",
    val matchedComponentCategory: ComponentCategory? = null,
    val lastCrawledTimestamp: Long = System.currentTimeMillis(),
    val productUrl: String = ""
)
