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
 * Renders one GPU brand row. The count covers only models for selectedPlatform.
 */
class GpuBrandItemContent(
    private val items: List<String>,
    private val selectedPlatform: String,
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
        // Skipping needs the masked value to equal 0x92: 0x80 set, 0x1 clear, scope and index both
        // unchanged.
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
        // The group opens after the skip check, so the early return leaves no group open.
        composer.startReplaceGroup(-571228601)
        sourceInformation(composer, "C*1501@61889L24,1497@61701L226:BuilderScreen.kt#naom5h")
        // The count depends on both brand and selectedPlatform, so the same brand can show
        // different counts per platform.
        val brandCount =
            PCDatabase
                .getGpusForBrand(
                    brand,
                    selectedPlatform,
                ).size
        // Case-insensitive match; a null selectedBrand never matches a non-null brand.
        val isBrandSelected = selectedBrand.equals(brand, ignoreCase = true)
        // Reuse the click action while the callback and brand stay the same
        sourceInformationMarkerStart(composer, 1228507585, "CC(remember):BuilderScreen.kt#9igjgp")
        // selectedPlatform is not checked, because the stored action captures only onSelectBrand
        // and brand.
        val invalid = composer.changed(onSelectBrand) or composer.changed(brand)
        var rememberedAction = composer.rememberedValue()
        if (invalid || rememberedAction === Composer.Empty) {
            rememberedAction = GpuBrandSelectAction(onSelectBrand, brand)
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
