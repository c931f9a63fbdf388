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
internal fun LazyItemScope.SataSelectionItem(
    items: List<PCComponent>,
    index: Int,
    selectedSATA: PCComponent?,
    onSelectSATA: (PCComponent) -> Unit,
) {
    val ssd = items[index]
    // Selection is matched by id, not object equality; a null selectedSATA leaves every card
    // unselected.
    val isSelected = selectedSATA?.id == ssd.id
    // remember keyed on onSelectSATA and ssd, so the click lambda is only
    // rebuilt when one of them changes.
    val onClick = remember(onSelectSATA, ssd) { SataSelectClick(onSelectSATA, ssd) }
    SelectableComponentCard(
        component = ssd,
        isSelected = isSelected,
        onClick = onClick,
    )
}
