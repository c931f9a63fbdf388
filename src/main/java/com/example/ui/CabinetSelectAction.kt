/*
 * Calls the cabinet callback with the cabinet fixed at construction, taking no arguments.
 */
package com.example.ui

import com.example.model.PCComponent

internal class CabinetSelectAction(
    private val onSelectCabinet: (PCComponent) -> Unit,
    private val cabinet: PCComponent,
) : Function0<Unit> {
    override fun invoke() {
        onSelectCabinet(cabinet)
    }
}
