/*
 * Exercises the catalog crawl end to end against a StandInStore. It crawls pages into the
 * component table through DatabaseRepository and loads that table into PCDatabase's wizard lists
 * through the view model. It also covers repricing on recrawl, failed pages, the periodic worker,
 * and the parsing rules for price, brand, attribute and wattage. Results are read back through the
 * DAO or PCDatabase's shared lists.
 */
package com.example

import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.example.model.ComponentCategory
import com.example.model.PCComponent
import com.example.model.PCDatabase
import com.example.model.db.DatabaseRepository
import com.example.model.db.PCComponentEntity
import com.example.model.db.ScheduledCrawlUrlEntity
import com.example.model.db.executeCrawlForUrl
import com.example.stubs.StandInStore
import com.example.viewmodel.PCBuilderViewModel
import com.example.worker.ScheduledCrawlWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CatalogCrawlTest {
    /**
     * Rebuilt in setUp for every test and closed in tearDown, so item prices and failing pages set
     * by one test don't leak into the next.
     */
    private lateinit var store: StandInStore
    /**
     * lazy delays building the repository until first use, which in every test comes after setUp
     * has run freshInstall.
     */
    private val repository by lazy { DatabaseRepository(appContext) }
    private val dao get() = repository.componentDao

    @Before fun setUp() { freshInstall(); store = StandInStore() }
    @After fun tearDown() = store.close()

    /**
     * Crawls one catalog page of the store as if it were a scheduled URL. It returns the progress
     * messages in the order reported, so tests can assert on the final summary with last().
     */
    private fun crawl(page: String, category: String): List<String> {
        val progress = mutableListOf<String>()
        runBlocking { repository.executeCrawlForUrl(ScheduledCrawlUrlEntity(url = "${store.baseUrl}/catalog/$page", category = category)) { progress += it } }
        return progress
    }

    /**
     * Looks the title up in the store to get its category, then returns the stored entity with
     * exactly that name, or null if the crawl did not store it.
     */
    private fun stored(title: String) = runBlocking { dao.getByCategory(store.item(title).category) }.firstOrNull { it.name == title }

    @Test
    fun firstLaunchCrawlFillsTheCatalogAndStampsTheUpdate() {
        pointAppAt(store)
        val viewModel = newViewModel()
        // Nothing here starts a crawl; the view model begins it on its own when created, and the
        // test only polls until the status message reports success.
        waitUntil { viewModel.uiState.value.crawlStatusMessage.startsWith("Parts Price List Updated") }

        val state = viewModel.uiState.value
        assertEquals("Parts Price List Updated Successfully! Database is up-to-date.", state.crawlStatusMessage)
        assertFalse(state.priceUpdateEnabled)
        assertFalse(viewModel.isPriceUpdateEnabled())
        assertTrue(repository.lastPriceUpdateAttempt > 0)
        // Every in-stock part of the stand-in's data is in the wizard's lists, at the shop price
        val inStock = store.items.filter { it.inStock }
        // Equal counts plus distinct ids show no in-stock part was dropped, merged or stored
        // twice.
        assertEquals(inStock.size, PCDatabase.getAllComponents().size)
        assertEquals(inStock.size, PCDatabase.getAllComponents().map { it.id }.distinct().size)
        val cpu = PCDatabase.cpus.first { it.name == "AMD Ryzen 7 9800X3D Desktop Processor" }
        // priceInr is the shop price passed through calculateSysCartPrice, while mdPriceInr keeps
        // the shop's own 46999.
        assertEquals(PCComponent.calculateSysCartPrice(46999), cpu.priceInr)
        assertEquals(46999, cpu.mdPriceInr)
        assertEquals(listOf(5, 5, 5, 5, 2, 2, 3, 2, 4), listOf(PCDatabase.cpus, PCDatabase.motherboards, PCDatabase.gpus, PCDatabase.rams,
            PCDatabase.nvmeStorages, PCDatabase.sataStorages, PCDatabase.psus, PCDatabase.liquidCoolers, PCDatabase.cabinets).map { it.size })
        // Titles stay as the store shows them, and long titles with one beginning keep their own ids
        assertTrue(PCDatabase.cabinets.any { it.name == "Cooler Master MasterBox TD500 Mesh V2 Black & White" })
        // Two RAM kits share the same opening words, and both must survive as separate entries.
        assertEquals(2, PCDatabase.rams.count { it.name.startsWith("Corsair Vengeance 32GB (2x16GB) DDR5") })
        // This board is expected nowhere in the lists; the recrawl test shows the crawl never
        // stores it.
        assertNull(PCDatabase.motherboards.firstOrNull { it.name.startsWith("MSI MAG B650") })
        // Wizard queries see the crawled attributes
        assertEquals(listOf("Gigabyte", "ASUS"), PCDatabase.getMotherboardBrands("AMD_AM5"))
        assertEquals(listOf("AMD Ryzen 5 5600X Desktop Processor", "AMD Ryzen 7 5800X3D Desktop Processor"),
            PCDatabase.cpus.filter { it.attribute == "AM4" }.map { it.name })
    }

    @Test
    fun catalogLoadsFromTheDatabaseAndFollowsItsChanges() {
        freshPriceList() // the start only loads the catalog
        val cpu = PCComponent(id = "cpu_1", name = "AMD Ryzen 5 9600X", category = ComponentCategory.CPU, priceInr = 23649, mdPriceInr = 21499, wattage = 65, attribute = "AM5")
        // Writes a part straight into the table, so any CPU the wizard sees must come from loading
        // the database, not from a crawl.
        runBlocking { dao.insert(PCComponentEntity.fromPCComponent(cpu)) }

        val viewModel = newViewModel()
        waitUntil { PCDatabase.cpus.isNotEmpty() && viewModel.uiState.value.livePrices.isNotEmpty() }
        assertEquals(listOf(cpu), PCDatabase.cpus)
        assertTrue(viewModel.uiState.value.crawlStatusMessage.isEmpty())
        // The real store's pages are synced into the crawl table
        assertEquals(28, runBlocking { repository.getScheduledUrls() }.size)

        val shown = viewModel.uiState.value
        // Inserted while the view model is alive, to check the wizard lists follow later table
        // changes without a restart.
        val board = PCComponent(id = "mobo_1", name = "ASUS TUF B650", category = ComponentCategory.MOTHERBOARD, priceInr = 20000, mdPriceInr = 18999, wattage = 50, attribute = "AM5 (B650)", brand = "ASUS")
        runBlocking { dao.insert(PCComponentEntity.fromPCComponent(board)) }
        waitUntil { PCDatabase.motherboards.isNotEmpty() }
        assertEquals(listOf(board), PCDatabase.motherboards)
        // The state moves on, so the open step reads the new list
        assertNotEquals(shown, viewModel.uiState.value)
    }

    @Test
    fun recrawlRepricesExistingPartsAndNeverInsertsOutOfStockOnes() {
        crawl("am5-motherboard", "MOTHERBOARD")
        val tuf = "ASUS TUF Gaming B650-PLUS WIFI ATX Motherboard"
        assertEquals(PCComponent.calculateSysCartPrice(18999), stored(tuf)!!.priceInr)
        // Looks the part up by its product page URL; null means the crawl never inserted it.
        assertNull(runBlocking { dao.getByUrl("${store.baseUrl}/product/${store.item("MSI MAG B650 Tomahawk WIFI Motherboard").id}.html") })

        store.item(tuf).price = 17499
        val progress = crawl("am5-motherboard", "MOTHERBOARD")
        // Zero new and three updated means each stored board on the page matched its existing row
        // instead of being inserted again.
        assertEquals("Finished: Added 0 new, Updated 3 components.", progress.last())
        with(stored(tuf)!!) {
            assertEquals(17499, mdPriceInr)
            assertEquals(PCComponent.calculateSysCartPrice(17499), priceInr)
        }
    }

    @Test
    fun lazyLoadedCardImageIsStored() {
        // With lazyImages set, the store serves card images lazily, and the stored customImageUrl
        // must still be the part's own image URL.
        store.lazyImages = true
        crawl("cooler", "COOLER")
        val cooler = store.items.first { it.page == "cooler" }
        assertEquals("${store.baseUrl}/image/${cooler.id}.png", stored(cooler.title)!!.customImageUrl)
    }

    @Test
    fun failedOrEmptyPageLeavesTheCatalogAsItWas() {
        crawl("cooler", "COOLER")
        val before = runBlocking { dao.getByCategory("COOLER") }
        // The page now answers with HTTP 500. The crawl must report the failure as its last
        // message and leave every stored cooler unchanged.
        store.failingPages += "/catalog/cooler"
        assertEquals("Crawl failed: HTTP 500", crawl("cooler", "COOLER").last())
        assertEquals(before, runBlocking { dao.getByCategory("COOLER") })
    }

    @Test
    fun periodicWorkerCrawlsEveryScheduledUrl() {
        pointAppAt(store)
        // TestListenableWorkerBuilder builds the worker directly, so doWork runs once under
        // runBlocking without WorkManager scheduling it.
        val worker = TestListenableWorkerBuilder<ScheduledCrawlWorker>(appContext).build()
        assertTrue(runBlocking { worker.doWork() } is ListenableWorker.Result.Success)
        assertEquals(store.items.count { it.inStock }, runBlocking { dao.getCount() })
        val urls = runBlocking { repository.getScheduledUrls() }
        // Only URLs on the store are checked, since the scheduled table also holds the real
        // store's pages, which this test does not reach.
        assertTrue(urls.filter { it.url.startsWith(store.baseUrl) }.all { it.lastCrawled > 0 })
    }

    @Test
    fun cardRulesForPriceBrandAttributeAndWattage() {
        // The price rules shown here: grouping commas and currency marks are dropped, paise after
        // the point are ignored, the first price on a card wins, and text without digits gives 0.
        assertEquals(123456, repository.extractNumericPrice("₹ 1,23,456.00"))
        assertEquals(4999, repository.extractNumericPrice("Rs. 4,999"))
        assertEquals(1999, repository.extractNumericPrice("₹1,999 ₹2,499")) // sale price, then the struck-out one
        assertEquals(0, repository.extractNumericPrice("Call for price"))

        // Brands are matched without regard to case and returned in their canonical spelling, so
        // g.skill becomes G.Skill.
        assertEquals("Cooler Master", repository.detectBrand("Cooler Master MasterLiquid 240L"))
        assertEquals("G.Skill", repository.detectBrand("g.skill Trident Z5 32GB"))
        assertEquals("Noctua", repository.detectBrand("Noctua NH-D15 chromax"))

        val attributes = mapOf(
            "CPU" to ("AMD Ryzen 7 5800X3D" to "AM4"),
            "MOTHERBOARD" to ("MSI PRO A620M-E" to "AM5 (A620)"),
            "GPU" to ("Zotac RTX 5060 Ti 16GB" to "16GB GDDR7"),
            "RAM" to ("Kingston Fury 16GB (2x8GB) DDR4 3200" to "16GB (2x8GB) DDR4"),
            "STORAGE" to ("Crucial T705 2TB Gen5 NVMe" to "2TB PCIe Gen5 NVMe"),
            "PSU" to ("Corsair RM850x 850 Watt Gold" to "850W"),
            "COOLER" to ("Deepcool LE720 360mm" to "360mm AIO"),
            "CABINET" to ("Antec NX200M M-ATX" to "Mini Tower Case"))
        attributes.forEach { (cat, pair) -> assertEquals(cat, pair.second, repository.determineAttribute(cat, pair.first)) }
        assertEquals("1TB SATA III SSD", repository.determineAttribute("STORAGE", "Samsung 870 EVO 1TB"))

        val watts = mapOf("CPU" to ("Ryzen 9 9950X3D" to 170), "GPU" to ("RTX 5070 Ti" to 300), "STORAGE" to ("Gen5 NVMe" to 7),
            "COOLER" to ("240mm" to 12), "MOTHERBOARD" to ("B650" to 50), "PSU" to ("750W" to 0))
        // A PSU title gets 0 W, so it adds nothing to the draw total.
        watts.forEach { (cat, pair) -> assertEquals(cat, pair.second, repository.determineWattage(cat, pair.first)) }
    }
}
