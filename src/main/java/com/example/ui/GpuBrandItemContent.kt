/*
 * Renders one GPU brand cell of a lazy list, chosen by its index into the brand names. Each call
 * asks PCDatabase for the GPUs of that brand and the selected platform, so the count shown can
 * differ between platforms. It then matches the brand against the selection and hands the name,
 * selection state, remembered click action and count to BrandLogoCard.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.model.PCDatabase
import com.example.ui.components.BrandLogoCard

class GpuBrandItemContent(
    private val items: List<String>,
    private val selectedPlatform: String,
    private val selectedBrand: String?,
    private val onSelectBrand: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val brand = items[index]
        val brandCount =
            PCDatabase
                .getGpusForBrand(
                    brand,
                    selectedPlatform,
                ).size
        // A null selection never matches, while "amd" matches "AMD".
        val isBrandSelected = selectedBrand.equals(brand, ignoreCase = true)
        // Reuse the click action while the callback and brand stay the same
        val selectAction = remember(onSelectBrand, brand) { GpuBrandSelectAction(onSelectBrand, brand) }
        BrandLogoCard(
            brandName = brand,
            selected = isBrandSelected,
            onClick = selectAction,
            compatibleCount = brandCount,
        )
    }
}
