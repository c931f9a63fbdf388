/*
 * Describes one PC part and derives its display data: rupee strings with Indian digit grouping, a
 * marked-up cart price, a bundled drawable for the part's category, and catalog image URLs on a
 * fixed host. The companion functions need no instance. The instance members branch on category,
 * and some also read name, details, brand or the URL fields. Nothing is cached, so each getter
 * recomputes from the constructor values.
 */
package com.example.model

import com.example.R

/**
 * mdPriceInr defaults to 0, which calculateSysCartPrice turns into 0 and formatInr renders as
 * "₹0".
 */
data class PCComponent(
    val id: String,
    val name: String,
    val category: ComponentCategory,
    val priceInr: Int,
    val mdPriceInr: Int = 0,
    val wattage: Int, // e.g., TDP or power consumption in Watts
    val attribute: String, // e.g., "CUDA: 16384 | VRAM: 16GB"
    val details: String = "",
    val brand: String = "",
    val storageType: StorageTypeFilter? = null,
    val formFactor: String = "ATX",
    val productUrl: String = "",
    val customImageUrl: String = ""
) {
    companion object {
        // Adds 10% to the given price, rounded to the nearest rupee
        fun calculateSysCartPrice(mdPrice: Int): Int {
            // A zero or negative price yields 0 rather than a marked-up figure.
            if (mdPrice <= 0) return 0
            // For example, 1999 * 1.10 = 2198.9, which rounds to 2199.
            return kotlin.math.round(mdPrice * 1.10).toInt()
        }

        // Rupee currency format utility (Indian grouping style)
        fun formatInr(amount: Int): String {
            val str = amount.toString()
            // Up to three digits need no separator.
            if (str.length <= 3) return "₹$str"
            val lastThree = str.takeLast(3)
            val other = str.dropLast(3)
            // For 1234567, the head "1234" is reversed to "4321", split into "43" and "21", joined
            // as "43,21" and reversed back to "12,34", giving "₹12,34,567".
            val otherReversed = other.reversed().chunked(2).joinToString(",").reversed()
            return "₹$otherReversed,$lastThree"
        }
    }

    fun getCabinetImageResId(): Int {
        // 0 means no drawable, returned for every non-cabinet part.
        if (category != ComponentCategory.CABINET) return 0
        val nameLower = name.lowercase()
        val detailsLower = details.lowercase()
        
        // The first matching branch wins, so a name containing both "white" and "mesh" gets the
        // white image.
        return when {
            nameLower.contains("white") || nameLower.contains("snow") || detailsLower.contains("snow") -> {
                R.drawable.img_cabinet_white_snow
            }
            nameLower.contains("mesh") || nameLower.contains("airflow") || nameLower.contains("haf") || detailsLower.contains("mesh") -> {
                R.drawable.img_cabinet_mesh_airflow
            }
            else -> {
                R.drawable.img_cabinet_black_rgb
            }
        }
    }

    fun getCategoryImageResId(): Int {
        return when (category) {
            ComponentCategory.CPU -> R.drawable.img_cpu_preview
            ComponentCategory.MOTHERBOARD -> R.drawable.img_mobo_preview
            ComponentCategory.GPU -> R.drawable.img_gpu_preview
            // Only cabinets get a keyword-based choice. Categories not listed fall back to a plain
            // background.
            ComponentCategory.CABINET -> getCabinetImageResId()
            else -> R.drawable.img_black_glass_bg
        }
    }

    val imageUrl: String get() {
        // A custom URL overrides anything derived from productUrl.
        if (customImageUrl.isNotEmpty()) return customImageUrl
        if (productUrl.isNotEmpty()) {
            // The slug is the product path without the host prefix and ".html". The brand is
            // lowercased, spaces become hyphens and dots are dropped, so "Cooler Master" becomes
            // "cooler-master".
            val slug = productUrl.removePrefix("https://mdcomputers.in/").removeSuffix(".html").trim()
            val brandLower = brand.lowercase().replace(" ", "-").replace(".", "").trim()
            val catPath = when (category) {
                ComponentCategory.CPU -> {
                    // Any brand without "intel" goes under the amd folder.
                    if (brand.lowercase().contains("intel")) "processor/intel" else "processor/amd"
                }
                ComponentCategory.MOTHERBOARD -> "motherboard/$brandLower"
                ComponentCategory.GPU -> "graphics-card/$brandLower"
                ComponentCategory.RAM -> "memory/$brandLower"
                ComponentCategory.STORAGE, ComponentCategory.NVME_STORAGE, ComponentCategory.SATA_STORAGE -> "ssd/$brandLower"
                ComponentCategory.COOLER -> "cooler/$brandLower"
                ComponentCategory.PSU -> "power-supply/$brandLower"
                ComponentCategory.CABINET -> "cabinet/$brandLower"
                else -> "catalog"
            }
            // A GPU from brand "MSI" whose URL ends "/rtx-4070.html" gives
            // graphics-card/msi/rtx-4070/rtx-4070-image-main.jpg.
            return "https://mdcomputers.in/image/catalog/$catPath/$slug/$slug-image-main.jpg"
        }
        // An empty string means there is no image URL.
        return ""
    }

    fun getDefaultCategoryImageUrl(): String {
        return when (category) {
            ComponentCategory.CPU -> "https://mdcomputers.in/image/catalog/2026/july/27-07-26/processor.webp"
            ComponentCategory.MOTHERBOARD -> "https://mdcomputers.in/image/catalog/2026/july/27-07-26/motherboard.webp"
            ComponentCategory.GPU -> "https://mdcomputers.in/image/catalog/2026/july/27-07-26/graphics-card.webp"
            ComponentCategory.RAM -> "https://mdcomputers.in/image/catalog/2026/july/27-07-26/memory.webp"
            ComponentCategory.STORAGE, ComponentCategory.NVME_STORAGE, ComponentCategory.SATA_STORAGE -> "https://mdcomputers.in/image/catalog/2026/july/27-07-26/storage.webp"
            ComponentCategory.COOLER -> "https://mdcomputers.in/image/catalog/2026/july/27-07-26/cpu-cooler.webp"
            ComponentCategory.PSU -> "https://mdcomputers.in/image/catalog/2026/july/27-07-26/power-supply.webp"
            ComponentCategory.CABINET -> "https://mdcomputers.in/image/catalog/2026/july/27-07-26/cabinet.webp"
            else -> "https://mdcomputers.in/image/catalog/2026/july/27-07-26/processor.webp"
        }
    }

    val formattedPrice: String get() = formatInr(priceInr)
    fun getFormattedMdPrice(): String = formatInr(mdPriceInr)
}
