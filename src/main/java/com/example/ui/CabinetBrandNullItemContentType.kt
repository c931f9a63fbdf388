/*
 * Returns null as the content type for any item it is given.
 */
package com.example.ui

object CabinetBrandNullItemContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
