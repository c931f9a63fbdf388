package com.example.ui

// Default content type: no item has one.
object MotherboardBrandNoKey : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so no item gets a distinct type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
