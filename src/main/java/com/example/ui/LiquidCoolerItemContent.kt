/*
 * Renders one cooler entry of a lazy list as a selectable card; clicking it passes that cooler to
 * the select handler.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.model.PCComponent
import com.example.ui.components.SelectableComponentCard

class LiquidCoolerItemContent(
    private val items: List<Any>,
    private val selectedCooler: PCComponent?,
    private val onSelectCooler: (PCComponent) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val cooler = items[i] as PCComponent
        // With no cooler selected the left side is null, so only an item whose id is also null
        // would match.
        val isSelected = selectedCooler?.id == cooler.id
        SelectableComponentCard(
            component = cooler,
            isSelected = isSelected,
            onClick = LiquidCoolerSelectCallback(onSelectCooler, cooler),
        )
    }
}
