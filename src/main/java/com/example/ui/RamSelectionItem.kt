package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.model.PCComponent
import com.example.ui.components.SelectableComponentCard

/**
 * Renders one entry of a lazy list as a selectable card; index must be within items' bounds, or
 * items[index] throws.
 */
@Composable
internal fun LazyItemScope.RamSelectionItem(
    items: List<PCComponent>,
    index: Int,
    selectedRAM: PCComponent?,
    onSelectRAM: (PCComponent) -> Unit,
) {
    val ram = items[index]
    // Selection is matched by id, not object equality; a null selectedRAM leaves every card
    // unselected.
    val isSelected = selectedRAM?.id == ram.id
    // remember keyed on onSelectRAM and ram, so the click lambda is only
    // rebuilt when one of them changes.
    val onClick = remember(onSelectRAM, ram) { RamSelectAction(onSelectRAM, ram) }
    SelectableComponentCard(
        component = ram,
        isSelected = isSelected,
        onClick = onClick,
    )
}
