/*
 * Maps a list index to its item, then to that item's content type.
 */
package com.example.ui

class CabinetBrandItemContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
