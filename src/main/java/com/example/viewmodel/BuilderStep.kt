/*
 * Lists the sixteen stages of the builder flow in order, each with a title, a subtitle and a step
 * number.
 */
package com.example.viewmodel

/**
 * stepNumber runs from 0 to 15 in declaration order, so it matches ordinal; an inserted constant
 * shifts ordinals but not later stepNumbers unless those are renumbered too.
 */
enum class BuilderStep(val title: String, val subtitle: String, val stepNumber: Int) {
    HOME("RigMart PC Builder", "The Dedicated Desktop Store", 0),
    PLATFORM_SELECT("Platform Architecture", "Choose AMD Ryzen (9000/5000) Desktop Platform", 1),
    CPU_SELECT("Processor (CPU)", "Choose your AMD Ryzen Series Processor", 2),
    MOBO_BRAND_SELECT("Motherboard Brand", "Select Motherboard Manufacturer", 3),
    MOBO_SELECT("Motherboard", "Select Socket Compatible Motherboard", 4),
    GPU_BRAND_SELECT("GPU Brand", "Select Graphics Card Manufacturer", 5),
    GPU_SELECT("Graphics Card (GPU)", "Select NVIDIA GeForce RTX Series GPU", 6),
    RAM_SELECT("Memory (RAM)", "Select High-Performance DDR4/DDR5 Memory", 7),
    STORAGE_TYPE_SELECT("Storage Configuration", "Choose NVMe SSD, SATA SSD, or Both", 8),
    NVME_SELECT("NVMe M.2 SSD", "Select High-Speed NVMe Storage (Optional)", 9),
    SATA_SELECT("SATA SSD Storage", "Select Secondary 2.5\" SATA SSD (Optional)", 10),
    COOLER_SELECT("Liquid Cooler", "Select Cooler Master MasterLiquid AIO Cooler", 11),
    /**
     * The headroom and auto-selection wording is subtitle text only; nothing in this enum computes
     * it.
     */
    SMPS_AUTO_SELECT("Smart SMPS Selection", "Auto-Selecting SMPS (+40% Power Headroom)", 12),
    CABINET_BRAND_SELECT("Cabinet Brand", "Select PC Case Brand", 13),
    CABINET_SELECT("PC Cabinet / Case", "Select Chassis from Brand", 14),
    SUMMARY("Build Summary", "Review Your Custom Configuration & Quotation", 15)
}
