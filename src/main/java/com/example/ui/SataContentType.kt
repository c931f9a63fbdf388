/*
 * Maps a list index to the content type of the component there.
 */
package com.example.ui

import com.example.model.PCComponent

internal class SataContentType(private val contentType: (PCComponent) -> Any?, private val items: List<PCComponent>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
