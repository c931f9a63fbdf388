/*
 * Checks a fresh launcher start: MainActivity shows the builder's two start buttons and schedules
 * the periodic catalog crawl as unique work.
 */
package com.example

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun launcherStartShowsTheBuilderAndSchedulesTheFiveDayCrawl() {
        freshInstall()
        startupProviders()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
        compose.onNodeWithText("Start Custom PC Build").assertExists()
        compose.onNodeWithText("Update Price List").assertExists()

        // getWorkInfosForUniqueWork returns a future, and get blocks until WorkManager answers.
        // Exactly one entry, still ENQUEUED with a five-day period, shows the start scheduled the
        // crawl once and did not run it.
        val work = WorkManager.getInstance(appContext).getWorkInfosForUniqueWork("PeriodicScheduledCrawlWork").get()
        assertEquals(1, work.size)
        assertEquals(WorkInfo.State.ENQUEUED, work[0].state)
        assertEquals(TimeUnit.DAYS.toMillis(5), work[0].periodicityInfo!!.repeatIntervalMillis)
        scenario.close()
    }
}
