package com.example.model.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.example.model.ComponentCategory
import com.example.model.PCComponent
import com.example.model.StorageTypeFilter

/**
 * Enums are stored by their constant names, so renaming a ComponentCategory or StorageTypeFilter
 * constant stops older rows from mapping back to that value.
 */
@Entity(tableName = "pc_components")
data class PCComponentEntity(
    @PrimaryKey val id: String,
    val name: String,
    val category: String,           // ComponentCategory.name
    val priceInr: Int,              // SysCart price
    val mdPriceInr: Int = 0,        // source price (0 = not set, priceInr is used instead)
    val wattage: Int,
    val attribute: String,
    val details: String,
    val brand: String,
    val storageType: String?,       // StorageTypeFilter.name or null
    val formFactor: String,
    val productUrl: String,
    val customImageUrl: String,
    val inStock: Boolean = true,
    val lastUpdated: Long = System.currentTimeMillis()
) {
    /**
     * An unknown category name falls back to CPU and an unknown storage type to null, so a stale
     * row maps without throwing.
     */
    fun toPCComponent(): PCComponent {
        // The stored SysCart price is kept unless it is zero or equal to the source price;
        // in that case it is derived from the source price via calculateSysCartPrice.
        val effectiveMd    = if (mdPriceInr > 0) mdPriceInr else priceInr
        // This compares against the raw mdPriceInr, not effectiveMd. For example, md 0 and price
        // 500 give sys 500 and md 500, while md 400 and price 400 recompute sys from 400.
        val effectiveSys   = if (priceInr > 0 && priceInr != mdPriceInr) priceInr
                             else PCComponent.calculateSysCartPrice(effectiveMd)
        return PCComponent(
            id = id,
            name = name,
            category = try { ComponentCategory.valueOf(category) } catch (_: Exception) { ComponentCategory.CPU },
            priceInr = effectiveSys,
            mdPriceInr = effectiveMd,
            wattage = wattage,
            attribute = attribute,
            details = details,
            brand = brand,
            storageType = if (storageType != null) try { StorageTypeFilter.valueOf(storageType) } catch (_: Exception) { null } else null,
            formFactor = formFactor,
            productUrl = productUrl,
            customImageUrl = customImageUrl
        )
    }

    companion object {
        /**
         * inStock is not read back by toPCComponent, so a round trip resets it to this argument,
         * and lastUpdated always becomes the current time.
         */
        fun fromPCComponent(component: PCComponent, inStock: Boolean = true): PCComponentEntity {
            // md = source price, falling back to priceInr when unset
            val md  = if (component.mdPriceInr > 0) component.mdPriceInr else component.priceInr
            // syscart = the component's own price if set and distinct from the source price, else calculated from md
            val sys = if (component.priceInr > 0 && component.priceInr != component.mdPriceInr)
                          component.priceInr
                      else
                          PCComponent.calculateSysCartPrice(md)
            return PCComponentEntity(
                id = component.id,
                name = component.name,
                category = component.category.name,
                priceInr      = sys,
                mdPriceInr    = md,
                wattage = component.wattage,
                attribute = component.attribute,
                details = component.details,
                brand = component.brand,
                storageType = component.storageType?.name,
                formFactor = component.formFactor,
                productUrl = component.productUrl,
                customImageUrl = component.customImageUrl,
                inStock = inStock,
                lastUpdated = System.currentTimeMillis()
            )
        }
    }
}
