/*
 * Calls the GPU callback with the GPU fixed at construction, taking no arguments.
 */
package com.example.ui

import com.example.model.PCComponent

internal class GpuSelectAction(
    private val onSelectGPU: (PCComponent) -> Unit,
    private val gpu: PCComponent,
) : Function0<Unit> {
    override fun invoke() {
        onSelectGPU(gpu)
    }
}
