/*
 * Declares the Room database for the component and scheduled-crawl tables, and hands out one
 * shared instance that is built on first request and reused after that.
 */
package com.example.model.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [PCComponentEntity::class, ScheduledCrawlUrlEntity::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun pcComponentDao(): PCComponentDao
    abstract fun scheduledCrawlUrlDao(): ScheduledCrawlUrlDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The volatile read skips the lock once the instance exists, so only the first callers
            // contend for it.
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built the instance while this one waited for the lock.
                INSTANCE?.let { return it }
                // Builds from the application context rather than the caller's. With no migrations
                // supplied, a version mismatch drops and recreates the tables, losing their rows.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "sysfusion_pc_builder_db"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
