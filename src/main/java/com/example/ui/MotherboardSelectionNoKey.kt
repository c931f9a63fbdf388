package com.example.ui

// Default content type: no item has one.
object MotherboardSelectionNoKey : (Any?) -> Nothing? {
    /**
     * Returns null for any argument.
     */
    override fun invoke(it: Any?): Nothing? = null
}
