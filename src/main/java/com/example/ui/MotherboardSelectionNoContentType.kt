package com.example.ui

// Default content type: no item has one.
object MotherboardSelectionNoContentType : (Any?) -> Nothing? {
    /**
     * Returns null for any argument.
     */
    override fun invoke(item: Any?): Nothing? = null
}
