/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.example.ui

internal object SataNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
