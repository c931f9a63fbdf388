package com.example.ui

// Default content type: no item has one.
object LiquidCoolerNoKey : (Any?) -> Nothing? {
    /**
     * Nothing? permits only null, so every item reports the same type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
