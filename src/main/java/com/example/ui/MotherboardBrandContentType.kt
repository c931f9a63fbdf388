/*
 * Maps a list index to the content type of that brand item.
 */
package com.example.ui

class MotherboardBrandContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
