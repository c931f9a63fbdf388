/*
 * Snapshot of caching progress, with a derived completion fraction and a megabyte size label.
 */
package com.example.util

data class CacheStatus(
    val isCaching: Boolean = false,
    val cachedCount: Int = 0,
    val totalCount: Int = 0,
    val totalSizeBytes: Long = 0,
    val lastError: String? = null
) {
    /**
     * Returns 0f when totalCount is zero; 3 of 4 gives 0.75.
     */
    val progressFraction: Float
        get() = if (totalCount > 0) cachedCount.toFloat() / totalCount else 0f

    /**
     * Divides by 1024², so 1572864 bytes gives "1.5 MB" in the default locale's number format.
     */
    val formattedSizeMB: String
        get() = "%.1f MB".format(totalSizeBytes / (1024.0 * 1024.0))
}
