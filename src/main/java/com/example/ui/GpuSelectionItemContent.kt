/*
 * Renders one GPU entry of a lazy list as a selectable card, marking it selected when its id
 * matches the current GPU selection.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.model.PCComponent
import com.example.ui.components.SelectableComponentCard

class GpuSelectionItemContent(
    private val items: List<Any>,
    private val selectedGPU: PCComponent?,
    private val onSelectGPU: (PCComponent) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        // The item at this index must be a PCComponent, or the cast throws.
        val gpu = items[i] as PCComponent
        val isGpuSelected = selectedGPU?.id == gpu.id
        SelectableComponentCard(
            component = gpu,
            isSelected = isGpuSelected,
            onClick = GpuSelectAction(onSelectGPU, gpu),
        )
    }
}
