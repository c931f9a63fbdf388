/*
 * Builds one lazy-list row for a motherboard: it looks up the component by index and shows it as a
 * card wired to the selection handler.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.model.PCComponent
import com.example.ui.components.SelectableComponentCard

// Renders the motherboard at the given index as a selectable card.
internal class MotherboardItemContent(
    private val items: List<PCComponent>,
    private val selectedMobo: PCComponent?,
    private val onSelectMobo: (PCComponent) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size, or this throws.
        val mobo = items[index]
        // Compared by id, so a null selection marks nothing selected.
        val isSelected = selectedMobo?.id == mobo.id
        SelectableComponentCard(
            component = mobo,
            isSelected = isSelected,
            onClick = remember(onSelectMobo, mobo) { MotherboardSelectionSelectCallback(onSelectMobo, mobo) },
        )
    }
}
