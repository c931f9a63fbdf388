/*
 * Runs a WorkManager background job that loads the URLs stored for scheduled crawling and crawls
 * them one after another, and registers that job as unique periodic work. doWork creates its own
 * repository, initializes the database before reading from it, then passes each entry to
 * executeCrawlForUrl with a progress callback that only logs. Any exception ends the run as a
 * failure.
 */
package com.example.worker

import android.content.Context
import android.util.Log
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.model.db.DatabaseRepository
import com.example.model.db.executeCrawlForUrl
import java.util.concurrent.TimeUnit

class ScheduledCrawlWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        Log.d("ScheduledCrawlWorker", "Periodic 5-day crawl started!")
        // A new repository is built on every run, and initializeDatabase must run before
        // getScheduledUrls reads from it.
        val repository = DatabaseRepository(applicationContext)
        return try {
            repository.initializeDatabase()

            val scheduledUrls = repository.getScheduledUrls()
            Log.d("ScheduledCrawlWorker", "Found ${scheduledUrls.size} scheduled crawl URLs in database.")

            // Entries are crawled in sequence. If the list is empty, the run succeeds at once. An
            // exception from one entry skips all the entries after it.
            scheduledUrls.forEach { entry ->
                Log.d("ScheduledCrawlWorker", "Crawling URL: ${entry.url} for category ${entry.category}")
                repository.executeCrawlForUrl(entry) { progressMsg ->
                    Log.d("ScheduledCrawlWorker", "Progress: $progressMsg")
                }
            }

            Log.d("ScheduledCrawlWorker", "Periodic 5-day crawl finished successfully!")
            Result.success()
        } catch (e: Exception) {
            Log.e("ScheduledCrawlWorker", "Periodic crawl failed: ${e.message}", e)
            // Returning failure instead of retry means no backoff retry is requested for this
            // period.
            Result.failure()
        }
    }

    companion object {
        private const val UNIQUE_WORK_NAME = "PeriodicScheduledCrawlWork"

        /**
         * Enqueues a periodic background worker that runs every 5 days.
         */
        fun schedule(context: Context) {
            // The job runs only while a network connection is available.
            val periodicWorkRequest = PeriodicWorkRequest.Builder(
                ScheduledCrawlWorker::class.java, 5, TimeUnit.DAYS
            )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()

            // Calling schedule again while this work is enqueued discards the new request,
            // including any changed interval or constraints.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                UNIQUE_WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP, // Keep existing workers to prevent overlapping duplicates
                periodicWorkRequest
            )
            Log.d("ScheduledCrawlWorker", "Scheduled periodic crawl every 5 days successfully!")
        }
    }
}
