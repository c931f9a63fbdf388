/*
 * Checks the offline image cache. After the first-launch crawl, every part's image is downloaded
 * once, saved as a .webp file and counted in cacheStatus, and the wizard cards then show cached
 * images. A second pre-cache fetches nothing, and a failed download leaves neither a file nor a
 * count.
 */
package com.example

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.model.PCDatabase
import com.example.stubs.StandInStore
import com.example.util.OfflineImageCacheManager
import com.example.viewmodel.PCBuilderViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2000dp")
class OfflineImageTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun crawlThenPrecachesEveryImageOnceAndTheCardsShowThem() = StandInStore().use { store ->
        freshInstall()
        pointAppAt(store)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        lateinit var viewModel: PCBuilderViewModel
        scenario.onActivity { viewModel = ViewModelProvider(it)[PCBuilderViewModel::class.java] }
        // The first-launch crawl ends in a forced pre-cache
        waitUntil(compose) { OfflineImageCacheManager.cacheStatus.value.let { !it.isCaching && it.cachedCount > 0 } }

        val parts = PCDatabase.getAllComponents()
        val files = parts.map { OfflineImageCacheManager.getLocalCachedFile(appContext, it.imageUrl, it.id) }
        // Each file is looked up with the part's imageUrl and id; a null would mean that part's
        // picture was not cached.
        assertTrue(files.all { it != null && it.length() > 0 && it.name.endsWith(".webp") })
        with(OfflineImageCacheManager.cacheStatus.value) {
            assertEquals(parts.size, cachedCount)
            assertEquals(parts.size, totalCount)
            // totalSizeBytes must equal the bytes actually on disk for the cached files.
            assertEquals(files.sumOf { it!!.length() }, totalSizeBytes)
        }
        // imageRequests counts the store's hits per image, so all ones means no image was
        // downloaded twice.
        assertTrue(store.imageRequests.values.all { it == 1 })
        waitUntil(compose) { !viewModel.uiState.value.precacheEnabled } // disabled for ten days
        assertFalse(viewModel.isPrecacheButtonEnabled(appContext))

        // The wizard's cards show the cached pictures
        viewModel.selectPlatform("AMD_AM5")
        compose.waitForIdle()
        assertEquals(3, compose.onAllNodesWithContentDescription("Cached image").fetchSemanticsNodes().size)

        // Cached images are not fetched again
        runBlocking { OfflineImageCacheManager.precacheAllImages(appContext, parts) }
        assertTrue(store.imageRequests.values.all { it == 1 })
        scenario.close()
    }

    @Test
    fun failedDownloadIsNotCachedAndLeavesNoFile() = StandInStore().use { store ->
        freshInstall()
        val url = "${store.baseUrl}/image/no-such-part.png"
        // A URL the store has no image for gives null, and the cache folder stays empty, so no
        // partial file is left behind.
        assertNull(OfflineImageCacheManager.downloadAndSaveImage(appContext, url, "missing"))
        assertNull(OfflineImageCacheManager.getLocalCachedFile(appContext, url, "missing"))
        assertTrue(OfflineImageCacheManager.getCacheDir(appContext).listFiles()!!.isEmpty())

        val part = store.items.first()
        val good = "${store.baseUrl}/image/${part.id}.png"
        val parts = listOf(
            com.example.model.PCComponent(id = "ok", name = part.title, category = com.example.model.ComponentCategory.CPU, priceInr = 1, wattage = 0, attribute = "AM5", customImageUrl = good),
            com.example.model.PCComponent(id = "missing", name = "Missing", category = com.example.model.ComponentCategory.CPU, priceInr = 1, wattage = 0, attribute = "AM5", customImageUrl = url))
        runBlocking { OfflineImageCacheManager.precacheAllImages(appContext, parts) }
        // cachedCount counts only successful downloads, here one of the two parts.
        assertEquals(1, OfflineImageCacheManager.cacheStatus.value.cachedCount)
        // The only file left is the good part's .webp.
        assertEquals(listOf("webp"), OfflineImageCacheManager.getCacheDir(appContext).listFiles()!!.map { it.extension })
    }
}
