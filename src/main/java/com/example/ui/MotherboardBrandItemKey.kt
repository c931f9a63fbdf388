/*
 * Maps a list index to the key of that brand item.
 */
package com.example.ui

class MotherboardBrandItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
