package com.example.model

/**
 * Represents a single check validation step (e.g. Socket Compatibility check)
 */
data class CompatibilityCheckItem(
    val title: String,
    val isPassed: Boolean,
    val details: String
)
