/*
 * Maps a list index to the key of that motherboard item.
 */
package com.example.ui

class MotherboardSelectionItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
