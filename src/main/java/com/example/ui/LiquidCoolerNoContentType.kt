package com.example.ui

// Default content type: no item has one.
object LiquidCoolerNoContentType : (Any?) -> Nothing? {
    /**
     * Nothing? permits only null, so every item reports the same type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
