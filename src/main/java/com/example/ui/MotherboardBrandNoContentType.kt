package com.example.ui

// Default content type: no item has one.
object MotherboardBrandNoContentType : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so no item gets a distinct type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
