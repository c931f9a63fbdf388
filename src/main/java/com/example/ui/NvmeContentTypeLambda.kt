package com.example.ui

import com.example.model.PCComponent

// Maps a list index to the content type of the item at that index.
internal class NvmeContentTypeLambda(
    private val contentType: (PCComponent) -> Any?,
    private val items: List<PCComponent>
) : (Int) -> Any? {
    /**
     * Throws if index is outside items. A null content type is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
