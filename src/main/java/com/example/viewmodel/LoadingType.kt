package com.example.viewmodel

// Kinds of loading phases shown while processing
enum class LoadingType {
    /**
     * Tells which processing phase a loading indicator is shown for.
     */
    SMPS_CALCULATION, SUMMARY_ANALYSIS
}
