/*
 * A click callback that forwards its stored processor to the CPU selection handler.
 */
package com.example.ui

import com.example.model.PCComponent

internal class ProcessorSelectAction(
    private val onSelectCpu: (PCComponent) -> Unit,
    private val cpu: PCComponent
) : () -> Unit {
    override fun invoke(): Unit = onSelectCpu(cpu)
}
