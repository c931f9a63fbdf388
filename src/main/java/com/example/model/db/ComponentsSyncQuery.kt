/*
 * Loads one category's components once from the DAO. It reads the shared STORAGE rows for either
 * storage kind, narrows them by keyword, and returns them sorted by price.
 */
package com.example.model.db

import com.example.model.ComponentCategory
import com.example.model.PCComponent

internal class ComponentsSyncQuery(
    private val category: ComponentCategory,
    private val repository: DatabaseRepository
) {
    suspend fun load(): List<PCComponent> {
        // Both storage kinds are stored under one category and split by the filters below
        val catStr = when (category) {
            ComponentCategory.NVME_STORAGE, ComponentCategory.SATA_STORAGE -> "STORAGE"
            else -> category.name
        }
        // For SATA_STORAGE this reads all "STORAGE" rows, and the filter below keeps only those
        // mentioning SATA.
        val all = repository.componentDao.getByCategory(catStr).map { it.toPCComponent() }
        // These filters repeat ComponentsFlowCollector's, so a change to one must be mirrored in
        // the other for both paths to agree.
        return when (category) {
            ComponentCategory.NVME_STORAGE -> all
                .filter {
                    it.attribute.contains("NVMe", ignoreCase = true) ||
                        it.name.contains("NVMe", ignoreCase = true) ||
                        it.name.contains("M.2", ignoreCase = true)
                }
                .sortedWith(NvmeSyncPriceComparator())

            ComponentCategory.SATA_STORAGE -> all
                .filter {
                    it.attribute.contains("SATA", ignoreCase = true) ||
                        it.name.contains("SATA", ignoreCase = true) ||
                        it.productUrl.contains("sata-ssd", ignoreCase = true)
                }
                .sortedWith(SataSyncPriceComparator())

            else -> all.sortedWith(ComponentsSyncPriceComparator())
        }
    }
}
