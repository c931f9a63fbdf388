/*
 * Renders one cabinet brand cell of a lazy list, chosen by its index into the brand names. Each
 * call looks up the brand, counts its cabinets through PCDatabase and checks it against the
 * current selection. It then passes these, with a remembered click action, to BrandLogoCard.
 */
package com.example.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.model.PCDatabase
import com.example.ui.components.BrandLogoCard

class CabinetBrandItemContent(
    private val items: List<String>,
    private val selectedBrand: String?,
    private val onSelectBrand: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val brand = items[index]
        val brandCount = PCDatabase.getCabinetsForBrand(brand).size
        // A null selection never matches, while "asus" matches "ASUS".
        val isBrandSelected = selectedBrand.equals(brand, ignoreCase = true)
        // Reuse the click action while the callback and brand stay the same
        val selectAction = remember(onSelectBrand, brand) { CabinetBrandSelectAction(onSelectBrand, brand) }
        BrandLogoCard(
            brandName = brand,
            selected = isBrandSelected,
            onClick = selectAction,
            compatibleCount = brandCount,
        )
    }
}
