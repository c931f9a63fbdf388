package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.example.model.PCComponent
import com.example.ui.components.SelectableComponentCard

/**
 * Renders one cabinet row as a selectable card, highlighted when it matches selectedCabinet.
 */
class CabinetSelectItemContent(
    private val items: List<PCComponent>,
    private val selectedCabinet: PCComponent?,
    private val onSelectCabinet: (PCComponent) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 0x6 hold the scope's state. When unset, the composer decides: 0x4 means changed,
        // 0x2 means unchanged.
        if ((dirty and 0x6) == 0) {
            dirty =
                dirty or
                    if (composer.changed(scope)) 0x4 else 0x2
        }
        // Bits 0x30 hold the index's state: 0x20 means changed, 0x10 means unchanged.
        if ((dirty and 0x30) == 0) {
            dirty =
                dirty or
                    if (composer.changed(index)) 0x20 else 0x10
        }
        // The masked value is 0x92 only when 0x80 is set, 0x1 is clear, and scope and index are
        // both unchanged.
        if ((dirty and 0x93) == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321,
                dirty,
                -0x1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
            )
        }
        val cabinet = items[index]
        // The group opens after the skip check so every opened group reaches endReplaceGroup.
        composer.startReplaceGroup(1685496856)
        sourceInformation(composer, "C*2089@81917L28,2086@81764L195:BuilderScreen.kt#naom5h")
        // Compared by id, so another instance with the same id still shows as selected.
        val isCabinetSelected = selectedCabinet?.id == cabinet.id
        // Reuse the click action while the callback and cabinet stay the same
        sourceInformationMarkerStart(composer, 885659588, "CC(remember):BuilderScreen.kt#9igjgp")
        // changed() compares with equals, so an equal cabinet keeps the stored action.
        val invalid = composer.changed(onSelectCabinet) or composer.changed(cabinet)
        var rememberedAction = composer.rememberedValue()
        if (invalid || rememberedAction === Composer.Empty) {
            rememberedAction = CabinetSelectAction(onSelectCabinet, cabinet)
            composer.updateRememberedValue(rememberedAction)
        }
        val selectAction = rememberedAction as Function0<Unit>
        sourceInformationMarkerEnd(composer)
        SelectableComponentCard(
            component = cabinet,
            selected = isCabinetSelected,
            onClick = selectAction,
            modifier = null,
            composer,
            0,
            0x8,
        )
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
