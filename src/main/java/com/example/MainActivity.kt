/*
 * Starts the app's single activity: it sets up the price crawler and schedules its background job,
 * then draws the Compose App under an edge-to-edge layout with a transparent dark status bar.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.example.network.CatalogPriceCrawler
import com.example.worker.ScheduledCrawlWorker

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Catching Throwable covers errors as well as exceptions, and a failed initialize also
        // skips schedule.
        try {
            CatalogPriceCrawler.initialize(applicationContext)
            ScheduledCrawlWorker.schedule(applicationContext)
        } catch (e: Throwable) {
            // Startup failures are ignored so the UI still opens
        }
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
        )
        setContent {
            App()
        }
    }
}
