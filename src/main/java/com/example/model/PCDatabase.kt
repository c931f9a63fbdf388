/*
 * A singleton keeps one replaceable component list per category and answers catalogue queries over
 * them: socket- and memory-matched motherboards and RAM, platform-split GPUs, brand lists, NVMe
 * versus SATA storage, cabinets by brand, and PSU picking by wattage. A platform of exactly
 * "AMD_AM4" means AM4 with DDR4, and any other string is treated as AM5 with DDR5. Every query
 * reads the current lists when called, so results follow whatever lists were last assigned.
 */
package com.example.model

// Holds the component lists and the queries that filter, sort and pick entries from them.
object PCDatabase {

    var cpus = emptyList<PCComponent>()
    var gpus = emptyList<PCComponent>()
    var motherboards = emptyList<PCComponent>()
    var rams = emptyList<PCComponent>()
    var storages = emptyList<PCComponent>()
    val coolers = emptyList<PCComponent>()
    var liquidCoolers = emptyList<PCComponent>()
    var dvdWriters = emptyList<PCComponent>()
    var psus = emptyList<PCComponent>()
    var cabinets = emptyList<PCComponent>()

    fun getMotherboardBrands(platform: String): List<String> {
        // The platform string is compared exactly, so "amd_am4" or an empty string both select
        // AM5.
        val socketString = if (platform == "AMD_AM4") "AM4" else "AM5"
        // Brands that are left out of the motherboard brand list
        val excludedBrands = listOf("AMD", "Intel", "NVIDIA", "Samsung", "Western Digital", "Kingston", "Corsair", "Deepcool", "Antec", "Ant Esports", "Cooler Master", "Thermaltake", "Lian Li", "Montech", "SilverStone", "Hyte", "Fractal Design", "Gamdias")
        
        // The socket match is a case-sensitive substring of the attribute. Brands are deduplicated
        // before trimming, so "ASUS" and "ASUS " both survive, while the exclusion check trims and
        // ignores case. The result is ordered Z to A.
        return motherboards
            .filter { it.attribute.contains(socketString, ignoreCase = false) }
            .map { it.brand }
            .distinct()
            .filter { brand ->
                !excludedBrands.any { excluded -> excluded.equals(brand.trim(), ignoreCase = true) }
            }
            .sortedByDescending { it }
    }

    fun getMotherboardsForBrand(brand: String, platform: String): List<PCComponent> {
        val socketString = if (platform == "AMD_AM4") "AM4" else "AM5"
        return motherboards.filter { it.brand.equals(brand, ignoreCase = true) && it.attribute.contains(socketString, ignoreCase = false) }
            .sortedWith(MotherboardsForBrandComparator())
    }

    fun getRamsForPlatform(platform: String): List<PCComponent> {
        // Unlike the socket check, the DDR4/DDR5 match ignores case.
        val ramStandard = if (platform == "AMD_AM4") "DDR4" else "DDR5"
        return rams
            .filter { it.attribute.contains(ramStandard, ignoreCase = true) }
            .sortedWith(RamsForPlatformComparator())
    }

    fun getGpuBrands(platform: String): List<String> {
        // A brand is listed only if it has at least one GPU on the given platform's side of the
        // split.
        return getGpusForPlatform(platform)
            .map { it.brand }
            .distinct()
            .sortedByDescending { it }
    }

    fun getGpusForBrand(brand: String, platform: String): List<PCComponent> {
        return getGpusForPlatform(platform)
            .filter { it.brand.equals(brand, ignoreCase = true) }
            .sortedWith(GpusForBrandComparator())
    }

    /**
     * Recomputed on every read. An entry needs an NVMe or M.2 hint and no SATA hint, so a name
     * such as "M.2 SATA SSD" is left out.
     */
    val nvmeStorages: List<PCComponent>
        get() = storages.filter { 
            (it.attribute.contains("NVMe", ignoreCase = true) || it.name.contains("NVMe", ignoreCase = true) || it.name.contains("M.2", ignoreCase = true) || it.customImageUrl.contains("nvme", ignoreCase = true)) && 
            !it.attribute.contains("SATA", ignoreCase = true) &&
            !it.name.contains("SATA", ignoreCase = true) &&
            !it.productUrl.contains("sata-ssd", ignoreCase = true)
        }.sortedWith(NvmeStoragesComparator())

    val sataStorages: List<PCComponent>
        get() = storages.filter {
            // Any single SATA hint is enough. Entries with neither an NVMe nor a SATA hint appear
            // in neither storage list.
            it.attribute.contains("SATA", ignoreCase = true) ||
                    it.name.contains("SATA", ignoreCase = true) ||
                    it.customImageUrl.contains("sata", ignoreCase = true) ||
                    it.productUrl.contains("sata-ssd", ignoreCase = true)
        }.sortedWith(SataStoragesComparator())

    // AM4 gets every GPU except the 50 series; other platforms get only the 50 series
    private fun getGpusForPlatform(platform: String): List<PCComponent> {
        return if (platform == "AMD_AM4") {
            gpus.filter {
                // Model numbers are plain substrings of the name, so any name containing "5070"
                // counts as 50 series.
                !it.name.contains("5090") && !it.name.contains("5080") && !it.name.contains("5070") && !it.name.contains("5060") && !it.name.contains("5050")
            }.sortedWith(GpusForAm4Comparator())
        } else {
            gpus.filter {
                it.name.contains("5090") || it.name.contains("5080") || it.name.contains("5070") || it.name.contains("5060") || it.name.contains("5050")
            }.sortedWith(GpusForAm5Comparator())
        }
    }

    fun getCabinetBrands(): List<String> {
        // Sorted A to Z, unlike the motherboard and GPU brand lists.
        return cabinets.map { it.brand }.distinct().sorted()
    }

    fun getCabinetsForBrand(brand: String): List<PCComponent> {
        val filtered = cabinets.filter { it.brand.equals(brand, ignoreCase = true) }
        // An unknown brand returns every cabinet instead of an empty list.
        return (if (filtered.isEmpty()) cabinets else filtered).sortedWith(CabinetsForBrandComparator())
    }

    // Auto-select matching compatible SMPS
    fun autoSelectSmpsForDemand(demandWattage: Int): Pair<PCComponent, String> {
        // Adds 40% headroom and truncates; a 450W demand needs 630W.
        val requiredWattage = (demandWattage * 1.40).toInt()
        // The first PSU in list order that meets the requirement wins, so the list order decides
        // the pick. "850W" parses to 850, and an attribute that doesn't parse counts as 750.
        val selected = psus.firstOrNull { psu ->
            val watt = psu.attribute.removeSuffix("W").toIntOrNull() ?: 750
            watt >= requiredWattage
        } ?: psus.lastOrNull() ?: PCComponent(
            id = "psu_default_750w",
            name = "Corsair RM750e 750W 80+ Gold Fully Modular PSU",
            category = ComponentCategory.PSU,
            priceInr = 9490,
            wattage = 0,
            attribute = "750W",
            details = "750W 80 Plus Gold Certified Power Supply",
            brand = "Corsair",
            productUrl = "https://mdcomputers.in/catalog/power-supply"
        )
        
        val reason = "Auto-selected ${selected.name} (${selected.attribute}) based on total estimated system power demand of ${demandWattage}W + headroom margin."
        return Pair(selected, reason)
    }

    fun getAllComponents(): List<PCComponent> {
        // Categories are joined in this fixed order, each keeping its own list order.
        return cpus + gpus + motherboards + rams + storages + liquidCoolers + dvdWriters + psus + cabinets
    }
}
