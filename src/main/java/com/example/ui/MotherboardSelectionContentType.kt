/*
 * Maps a list index to the content type of that motherboard item.
 */
package com.example.ui

class MotherboardSelectionContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
