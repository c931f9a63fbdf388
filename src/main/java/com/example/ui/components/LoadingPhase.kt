/*
 * Names two phases of a loading display: processing and completed.
 */
package com.example.ui.components

enum class LoadingPhase {
    COUNTDOWN_PROCESSING,
    COMPLETED_TICK
}
