/*
 * Holds one immutable snapshot of the PC builder screen: the current step, the chosen parts,
 * pricing and crawl flags, and a catalog revision counter. Every derived property is a getter, so
 * totals, wattage, PSU capacity, the compatibility result and the selected-part list are
 * recomputed from the chosen parts on each read and are never stored. Compatibility checking is
 * passed to CompatibilityEvaluator with all nine part slots. As a data class, a changed state is a
 * new copy with only the altered fields replaced.
 */
package com.example.viewmodel

import com.example.model.CompatibilityEvaluator
import com.example.model.CompatibilityResult
import com.example.model.LiveProduct
import com.example.model.PCComponent
import com.example.model.StorageTypeFilter

/**
 * A fresh state starts on the HOME step with the AMD_AM5 platform, preset motherboard, GPU and
 * cabinet brands, both storage types allowed, and no parts chosen, so every total starts at zero.
 */
data class PCBuilderUiState(
    val currentStep: BuilderStep = BuilderStep.HOME,
    val selectedPlatform: String = "AMD_AM5",

    // Parts
    val selectedCPU: PCComponent? = null,
    val selectedMoboBrand: String? = "ASUS",
    val selectedMobo: PCComponent? = null,
    val selectedGpuBrand: String? = "ASUS",
    val selectedGPU: PCComponent? = null,
    val selectedRAM: PCComponent? = null,
    val storageChoice: StorageTypeFilter = StorageTypeFilter.BOTH,
    val selectedNVMe: PCComponent? = null,
    val selectedSATA: PCComponent? = null,
    val selectedCooler: PCComponent? = null,
    val selectedPSU: PCComponent? = null,
    val smpsSelectionNote: String = "",
    val isSmpsCalculating: Boolean = false,
    val selectedCabinetBrand: String? = "Cooler Master",
    val selectedCabinet: PCComponent? = null,

    val isRecrawlingPrices: Boolean = false,
    val livePrices: Map<String, LiveProduct> = emptyMap(),
    val showBuildSummaryDialog: Boolean = false,
    val showPresetsSheet: Boolean = false,

    // Scheduled crawl state
    val isScheduledCrawlRunning: Boolean = false,
    val crawlStatusMessage: String = "",
    val priceUpdateEnabled: Boolean = true,
    val loadingScreenType: LoadingType? = null,
    val precacheEnabled: Boolean = true,
    val isAutoCrawlLaunch: Boolean = false,
    val showReadyToBuildBanner: Boolean = false,
    val isImagePrecaching: Boolean = false,
    val isImageCacheReady: Boolean = false,
    // Moves on each time PCDatabase's catalog lists are replaced, so the screen reads them anew
    val catalogRevision: Int = 0,
) {
    // Calculate total pipeline metrics
    val totalCostInr: Int
        get() = (selectedCPU?.priceInr ?: 0) +
                (selectedMobo?.priceInr ?: 0) +
                (selectedGPU?.priceInr ?: 0) +
                (selectedRAM?.priceInr ?: 0) +
                (selectedNVMe?.priceInr ?: 0) +
                (selectedSATA?.priceInr ?: 0) +
                (selectedCooler?.priceInr ?: 0) +
                (selectedPSU?.priceInr ?: 0) +
                (selectedCabinet?.priceInr ?: 0)

    /**
     * Sums the prices again on every read, for example a 20000 CPU plus a 30000 GPU gives
     * formatInr(50000); empty slots add nothing.
     */
    val formattedTotalCost: String
        get() = PCComponent.formatInr(totalCostInr)

    // Power estimates (PSU excluded)
    val totalWattageDemand: Int
        get() = (selectedCPU?.wattage ?: 0) +
                (selectedMobo?.wattage ?: 0) +
                (selectedGPU?.wattage ?: 0) +
                (selectedRAM?.wattage ?: 0) +
                (selectedNVMe?.wattage ?: 0) +
                (selectedSATA?.wattage ?: 0) +
                (selectedCooler?.wattage ?: 0) +
                (selectedCabinet?.wattage ?: 0)

    /**
     * Capacity is read only from the chosen PSU and is not compared with demand or headroom here.
     */
    val psuCapacity: Int
        get() {
            // A PSU's attribute ("750W") takes priority as its capacity. If the attribute is
            // missing or not a whole number of watts, toIntOrNull returns null, so the
            // component's wattage field is used instead.
            val attrWat = selectedPSU?.attribute?.removeSuffix("W")?.toIntOrNull()
            // "750W" becomes 750; "750w" or "750 W" fail to parse because the suffix match is
            // exact, so wattage is used; with no PSU chosen the result is 0.
            return attrWat ?: selectedPSU?.wattage ?: 0
        }

    // Demand plus 40% headroom
    val targetSmpsWattageWithHeadroom: Int
        get() = (totalWattageDemand * 1.40).toInt()

    // Compatibility evaluation on the currently chosen list
    val compatibility: CompatibilityResult
        get() = CompatibilityEvaluator.evaluate(
            cpu = selectedCPU,
            mobo = selectedMobo,
            gpu = selectedGPU,
            psu = selectedPSU,
            ram = selectedRAM,
            nvmeStorage = selectedNVMe,
            sataStorage = selectedSATA,
            cooler = selectedCooler,
            cabinet = selectedCabinet
        )

    /**
     * Keeps the fixed slot order from CPU to cabinet and drops empty slots; unlike the wattage
     * sum, the PSU is included.
     */
    val selectedComponentsList: List<PCComponent>
        get() = listOfNotNull(
            selectedCPU,
            selectedMobo,
            selectedGPU,
            selectedRAM,
            selectedNVMe,
            selectedSATA,
            selectedCooler,
            selectedPSU,
            selectedCabinet
        )

    /**
     * Builds the whole list on each read just to count it, giving a value from 0 to 9.
     */
    val selectedCount: Int
        get() = selectedComponentsList.size
}
