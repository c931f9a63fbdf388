/*
 * Builds one lazy-list row for an NVMe drive, marking it selected when its id equals the selected
 * drive's id; a null selection selects nothing.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.model.PCComponent
import com.example.ui.components.SelectableComponentCard

// Renders the NVMe drive at the given index as a selectable card.
internal class NvmeItemContent(
    private val items: List<PCComponent>,
    private val selectedNvme: PCComponent?,
    private val onSelectNvme: (PCComponent) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val part = items[index]
        // remember keys on the handler and the drive, so the same NvmeSelectAction is reused until
        // either one changes.
        SelectableComponentCard(
            component = part,
            isSelected = selectedNvme?.id == part.id,
            onClick = remember(onSelectNvme, part) { NvmeSelectAction(onSelectNvme, part) }
        )
    }
}
