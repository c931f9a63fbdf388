/*
 * Converts each emitted entity list into PCComponents and filters it for the category. It sorts
 * the result by price and forwards it downstream. Storage categories are narrowed by keyword
 * matching, and every other category passes through unfiltered.
 */
package com.example.model.db

import com.example.model.ComponentCategory
import com.example.model.PCComponent
import kotlinx.coroutines.flow.FlowCollector

internal class ComponentsFlowCollector(
    private val collector: FlowCollector<List<PCComponent>>,
    private val category: ComponentCategory
) : FlowCollector<List<PCComponentEntity>> {
    override suspend fun emit(value: List<PCComponentEntity>) {
        val all = value.map { it.toPCComponent() }
        val list = when (category) {
            // Matching ignores case, so "Samsung 980 M.2" with no NVMe attribute is kept. An item
            // mentioning both NVMe and SATA passes both storage filters.
            ComponentCategory.NVME_STORAGE -> all
                .filter {
                    it.attribute.contains("NVMe", ignoreCase = true) ||
                        it.name.contains("NVMe", ignoreCase = true) ||
                        it.name.contains("M.2", ignoreCase = true)
                }
                .sortedWith(NvmeFlowPriceComparator())

            ComponentCategory.SATA_STORAGE -> all
                .filter {
                    // The productUrl check catches SATA drives whose name and attribute omit the
                    // word.
                    it.attribute.contains("SATA", ignoreCase = true) ||
                        it.name.contains("SATA", ignoreCase = true) ||
                        it.productUrl.contains("sata-ssd", ignoreCase = true)
                }
                .sortedWith(SataFlowPriceComparator())

            else -> all.sortedWith(ComponentsFlowPriceComparator())
        }
        // An empty list is still emitted when nothing matches the filter.
        collector.emit(list)
    }
}
