/*
 * Zero-argument click action passing the stored ssd to onSelectSATA when invoked.
 */
package com.example.ui

import com.example.model.PCComponent

internal class SataSelectClick(
    private val onSelectSATA: (PCComponent) -> Unit,
    private val ssd: PCComponent,
) : () -> Unit {
    override fun invoke() {
        onSelectSATA(ssd)
    }
}
