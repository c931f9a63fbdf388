/*
 * Renders one motherboard brand of a lazy list as a logo card showing how many boards it has for
 * the chosen platform.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.model.PCDatabase
import com.example.ui.components.BrandLogoCard

class MotherboardBrandItemContent(
    private val items: List<Any>,
    private val selectedPlatform: String,
    private val selectedBrand: String,
    private val onSelectBrand: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val brand = items[i] as String
        // This lookup runs each time this item is composed.
        val boardsCount = PCDatabase.getMotherboardsForBrand(brand, selectedPlatform).size
        // Case is ignored, so a selection of "asus" marks the "ASUS" card as selected.
        val isBrandSelected = selectedBrand.equals(brand, ignoreCase = true)
        BrandLogoCard(
            brandName = brand,
            selected = isBrandSelected,
            onClick = MotherboardBrandSelectCallback(onSelectBrand, brand),
            compatibleCount = boardsCount,
        )
    }
}
