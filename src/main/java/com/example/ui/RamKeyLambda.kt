package com.example.ui

import com.example.model.PCComponent

// Maps a list index to the key of the item at that index.
internal class RamKeyLambda(
    private val key: (PCComponent) -> Any,
    private val items: List<PCComponent>
) : (Int) -> Any {
    /**
     * Throws if index is outside items. The returned key must be non-null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
