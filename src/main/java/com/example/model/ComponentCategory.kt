/*
 * Enumerates the part categories the builder offers, each with a display title, a short label, a
 * description and a flag for whether its parts add to power demand. Only PSU sets
 * contributesToDemand to false; every other entry passes true explicitly, which equals the
 * default. The companion splits the categories into a core list and an optional list, and the two
 * lists together cover every entry except STORAGE.
 */
package com.example.model

/**
 * Represents a Hardware Component Category in the PC Builder
 */
enum class ComponentCategory(
    val title: String,
    val shortName: String,
    val description: String,
    val contributesToDemand: Boolean = true
) {
    CPU(
        title = "Processor (CPU)",
        shortName = "CPU",
        description = "AMD Ryzen 9000 Series Processor",
        contributesToDemand = true
    ),
    MOTHERBOARD(
        title = "Motherboard",
        shortName = "Mobo",
        description = "AM5 Gaming & Creator Motherboard",
        contributesToDemand = true
    ),
    GPU(
        title = "Graphics Card (GPU)",
        shortName = "GPU",
        description = "NVIDIA RTX 5000 Series Graphics Card",
        contributesToDemand = true
    ),
    RAM(
        title = "Memory (RAM)",
        shortName = "RAM",
        description = "Corsair DDR5 High-Performance Memory",
        contributesToDemand = true
    ),
    STORAGE(
        title = "Primary Storage (SSD)",
        shortName = "SSD",
        description = "High-Speed Solid State Drive",
        contributesToDemand = true
    ),
    NVME_STORAGE(
        title = "NVMe SSD Storage",
        shortName = "NVMe",
        description = "Samsung PCIe 4.0 / 5.0 M.2 SSD",
        contributesToDemand = true
    ),
    SATA_STORAGE(
        title = "SATA SSD Storage",
        shortName = "SATA",
        description = "Crucial 2.5\" SATA III SSD",
        contributesToDemand = true
    ),
    COOLER(
        title = "Liquid Cooler",
        shortName = "Cooler",
        description = "Cooler Master MasterLiquid AIO Series",
        contributesToDemand = true
    ),
    DVD_WRITER(
        title = "DVD / Optical Drive",
        shortName = "DVD",
        description = "ASUS Optical Disk Writer (Optional)",
        contributesToDemand = true
    ),
    PSU(
        title = "Power Supply (SMPS)",
        shortName = "SMPS",
        description = "Cooler Master MWE Gold / Platinum Series",
        contributesToDemand = false
    ),
    CABINET(
        title = "PC Cabinet / Case",
        shortName = "Cabinet",
        description = "High Airflow & Panoramic Chassis",
        contributesToDemand = true
    );

    companion object {
        /**
         * Core list order is CPU, motherboard, GPU, RAM, cooler, PSU, cabinet, so any code
         * iterating it sees this order rather than the declaration order.
         */
        val coreCategories = listOf(CPU, MOTHERBOARD, GPU, RAM, COOLER, PSU, CABINET)
        /**
         * The optional list holds the two storage variants and the optical drive.
         */
        val optionalCategories = listOf(NVME_STORAGE, SATA_STORAGE, DVD_WRITER)
    }
}
