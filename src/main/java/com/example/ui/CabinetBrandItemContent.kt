package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.example.model.PCDatabase
import com.example.ui.components.BrandLogoCard

/**
 * Renders one brand row: logo card, model count for that brand, and selected state.
 */
class CabinetBrandItemContent(
    private val items: List<String>,
    private val selectedBrand: String?,
    private val onSelectBrand: (String) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Bits 0x6 hold the scope's state. When neither is set, ask the composer: 0x4 means
        // changed, 0x2 means unchanged.
        if ((dirty and 0x6) == 0) {
            dirty =
                dirty or
                    if (composer.changed(scope)) 0x4 else 0x2
        }
        // Bits 0x30 do the same for index: 0x20 means changed, 0x10 means unchanged.
        if ((dirty and 0x30) == 0) {
            dirty =
                dirty or
                    if (composer.changed(index)) 0x20 else 0x10
        }
        // Skip only when the masked value is exactly 0x92. That needs 0x80 set, 0x1 clear, and
        // scope (0x2) and index (0x10) unchanged.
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
        val brand = items[index]
        // Opened after the skip check, so the early return never leaves this group unclosed.
        composer.startReplaceGroup(-148964784)
        sourceInformation(composer, "C*2042@80403L24,2038@80215L226:BuilderScreen.kt#naom5h")
        // The count is looked up again on every run of this row, not remembered.
        val brandCount = PCDatabase.getCabinetsForBrand(brand).size
        // Case-insensitive match. A null selectedBrand never matches, because brand is never null.
        val isBrandSelected = selectedBrand.equals(brand, ignoreCase = true)
        // Reuse the click action while the callback and brand stay the same
        sourceInformationMarkerStart(composer, -1390270746, "CC(remember):BuilderScreen.kt#9igjgp")
        val invalid = composer.changed(onSelectBrand) or composer.changed(brand)
        var rememberedAction = composer.rememberedValue()
        // Composer.Empty means nothing is stored yet, for example on first composition.
        if (invalid || rememberedAction === Composer.Empty) {
            rememberedAction = CabinetBrandSelectAction(onSelectBrand, brand)
            composer.updateRememberedValue(rememberedAction)
        }
        val selectAction = rememberedAction as Function0<Unit>
        sourceInformationMarkerEnd(composer)
        BrandLogoCard(
            brand = brand,
            selected = isBrandSelected,
            onClick = selectAction,
            modifier = null,
            modelCount = brandCount,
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
