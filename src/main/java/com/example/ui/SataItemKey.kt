/*
 * Turns an index into the key of the component at it.
 */
package com.example.ui

import com.example.model.PCComponent

internal class SataItemKey(private val key: (PCComponent) -> Any, private val items: List<PCComponent>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
