/*
 * Returns null as the content type for any item it is given.
 */
package com.example.ui

object CabinetSelectNullItemContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
