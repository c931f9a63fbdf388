package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.model.PCComponent
import com.example.ui.components.SelectableComponentCard

/**
 * Renders one cabinet row as a selectable card, highlighted when it matches selectedCabinet.
 */
class CabinetSelectItemContent(
    private val items: List<PCComponent>,
    private val selectedCabinet: PCComponent?,
    private val onSelectCabinet: (PCComponent) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val cabinet = items[index]
        // Compared by id, so another instance with the same id still shows as selected.
        val isCabinetSelected = selectedCabinet?.id == cabinet.id
        // Reuse the click action while the callback and cabinet stay the same; remember compares
        // with equals, so an equal cabinet keeps the stored action.
        val selectAction = remember(onSelectCabinet, cabinet) { CabinetSelectAction(onSelectCabinet, cabinet) }
        SelectableComponentCard(
            component = cabinet,
            isSelected = isCabinetSelected,
            onClick = selectAction,
        )
    }
}
