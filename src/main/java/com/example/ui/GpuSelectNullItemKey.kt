package com.example.ui

/**
 * Ignores its input and always returns null.
 */
object GpuSelectNullItemKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
