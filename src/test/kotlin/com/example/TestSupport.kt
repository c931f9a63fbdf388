package com.example

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.example.model.PCDatabase
import com.example.model.db.AppDatabase
import com.example.model.db.DatabaseRepository
import com.example.model.db.ScheduledCrawlUrlEntity
import com.example.stubs.StandInStore
import com.example.util.CacheStatus
import com.example.util.OfflineImageCacheManager
import com.example.viewmodel.PCBuilderViewModel
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

val appContext: Context get() = ApplicationProvider.getApplicationContext()

/**
 * The app's singletons (the Room instance, the catalog lists, the cache status) outlive one
 * Robolectric test; each test starts from a fresh install, as a phone would.
 */
fun freshInstall() {
    viewModelStores.forEach { it.clear() }
    viewModelStores.clear()
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
    // A phone has one Application per process; Robolectric makes one per test, while lifecycle keeps
    // the first in its shared factory, which the activity's view model then gets
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    PCDatabase.cpus = emptyList(); PCDatabase.gpus = emptyList(); PCDatabase.motherboards = emptyList()
    PCDatabase.rams = emptyList(); PCDatabase.storages = emptyList(); PCDatabase.liquidCoolers = emptyList()
    PCDatabase.psus = emptyList(); PCDatabase.cabinets = emptyList()
    @Suppress("UNCHECKED_CAST")
    (OfflineImageCacheManager::class.java.getDeclaredField("_cacheStatus").apply { isAccessible = true }
        .get(OfflineImageCacheManager) as MutableStateFlow<CacheStatus>).value = CacheStatus()
}

private val viewModelStores = mutableListOf<ViewModelStore>()

/** The view model as an activity's store would hold it; the next freshInstall() clears it. */
fun newViewModel(): PCBuilderViewModel {
    val store = ViewModelStore().also { viewModelStores += it }
    return ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(appContext as Application))[PCBuilderViewModel::class.java]
}

/** Not a first launch, and the price list was just updated: a start runs no crawl. */
fun freshPriceList() {
    appContext.getSharedPreferences("sysfusion_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_first_launch", false).commit()
    DatabaseRepository(appContext).lastPriceUpdateAttempt = System.currentTimeMillis()
}

/** What the host does on a phone's start: the manifest's startup provider initializes WorkManager. */
fun startupProviders() {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.androidx-startup")
}

/** The run's input: the stand-in's listing pages in the crawl table, and its address as the store setting. */
fun pointAppAt(store: StandInStore) {
    runBlocking {
        val dao = AppDatabase.getDatabase(appContext).scheduledCrawlUrlDao()
        store.crawlUrls().forEach { (url, category) -> dao.insert(ScheduledCrawlUrlEntity(url = url, category = category)) }
    }
    appContext.getSharedPreferences("catalog_price_crawler", Context.MODE_PRIVATE).edit()
        .putString("store_url", store.baseUrl).commit()
}

/**
 * Runs the main looper (its clock moves on), and the compose test's clock when there is one, while
 * background work goes on, until [done] holds.
 */
fun waitUntil(compose: ComposeTestRule? = null, timeoutMs: Long = 60_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        compose?.mainClock?.advanceTimeBy(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(10)
    }
}
