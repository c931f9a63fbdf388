/*
 * Builds one lazy-list row for a processor from its list index; the card counts as selected only
 * when its id equals the selected CPU's id.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.model.PCComponent
import com.example.ui.components.SelectableComponentCard

// Renders the processor at the given index as a selectable card.
internal class ProcessorItemContent(
    private val items: List<PCComponent>,
    private val selectedCpu: PCComponent?,
    private val onSelectCpu: (PCComponent) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val part = items[index]
        // A new ProcessorSelectAction is created only when the handler or the processor changes.
        SelectableComponentCard(
            component = part,
            isSelected = selectedCpu?.id == part.id,
            onClick = remember(onSelectCpu, part) { ProcessorSelectAction(onSelectCpu, part) }
        )
    }
}
