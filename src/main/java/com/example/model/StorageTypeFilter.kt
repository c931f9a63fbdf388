package com.example.model

// Defines custom active storage filters
enum class StorageTypeFilter(val label: String) {
    BOTH("Both (NVMe & SATA)"),
    NVME("NVMe SSD"),
    SATA("SATA SSD"),
    /**
     * The labels are display text only. Code matches on the constant names, not the labels.
     */
    NONE("None (Skip)")
}
