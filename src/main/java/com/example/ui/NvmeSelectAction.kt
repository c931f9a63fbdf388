/*
 * A click callback that passes its stored drive to the selection handler.
 */
package com.example.ui

import com.example.model.PCComponent

internal class NvmeSelectAction(
    private val onSelectNvme: (PCComponent) -> Unit,
    private val ssd: PCComponent
) : () -> Unit {
    override fun invoke(): Unit = onSelectNvme(ssd)
}
