/*
 * Declares suspending Room operations on the scheduled_crawl_urls table: replacing inserts,
 * reading every row or the row for one url, counting rows, and stamping a url's lastCrawled time.
 */
package com.example.model.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ScheduledCrawlUrlDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(urls: List<ScheduledCrawlUrlEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(url: ScheduledCrawlUrlEntity)

    @Query("SELECT * FROM scheduled_crawl_urls")
    suspend fun getAll(): List<ScheduledCrawlUrlEntity>

    @Query("SELECT * FROM scheduled_crawl_urls WHERE url = :url LIMIT 1")
    suspend fun getByUrl(url: String): ScheduledCrawlUrlEntity?

    @Query("SELECT COUNT(*) FROM scheduled_crawl_urls")
    suspend fun getCount(): Int

    /**
     * Rows are matched by url, not id; a url without a row changes nothing and raises no error.
     */
    @Query("UPDATE scheduled_crawl_urls SET lastCrawled = :timestamp WHERE url = :url")
    suspend fun updateLastCrawled(url: String, timestamp: Long)
}
