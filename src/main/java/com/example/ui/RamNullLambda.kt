package com.example.ui

import com.example.model.PCComponent

// Default content type: no item has one.
internal object RamNullLambda : (PCComponent) -> Nothing? {
    /**
     * Ignores the item, so every item gets the same null content type.
     */
    override fun invoke(item: PCComponent): Nothing? = null
}
