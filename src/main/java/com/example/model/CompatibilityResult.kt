package com.example.model

/**
 * Overall compatibility result presented to the UI
 */
data class CompatibilityResult(
    val level: CompatibilityLevel,
    val isCompatible: Boolean,
    val title: String,
    val message: String,
    val checks: List<CompatibilityCheckItem> = emptyList()
)
