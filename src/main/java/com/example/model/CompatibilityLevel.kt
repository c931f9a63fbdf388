package com.example.model

/**
 * Verdict rating output
 */
enum class CompatibilityLevel {
    COMPATIBLE,    // 100% Compatible
    /**
     * Still returned with isCompatible true; only INCOMPATIBLE verdicts set it false.
     */
    WARNING,       // Insufficient power headroom
    INCOMPATIBLE   // Socket, memory or power conflict
}
