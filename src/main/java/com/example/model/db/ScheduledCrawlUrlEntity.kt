/*
 * Holds one URL with its category and a last-crawl value.
 */
package com.example.model.db

/**
 * id and lastCrawled default to 0 when omitted.
 */
data class ScheduledCrawlUrlEntity(
    val id: Int = 0,
    val url: String,
    val category: String,
    val lastCrawled: Long = 0,
)
