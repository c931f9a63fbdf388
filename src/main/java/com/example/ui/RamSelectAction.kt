/*
 * A click callback that forwards its stored RAM component to the selection handler.
 */
package com.example.ui

import com.example.model.PCComponent

internal class RamSelectAction(
    private val onSelectRam: (PCComponent) -> Unit,
    private val ram: PCComponent
) : () -> Unit {
    override fun invoke(): Unit = onSelectRam(ram)
}
