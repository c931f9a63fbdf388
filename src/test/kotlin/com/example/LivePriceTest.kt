/*
 * Runs MainActivity against a StandInStore to check live prices. Once the catalog loads, every CPU
 * gets a live price, and a store price change shows after recrawlAllPrices. CatalogPriceCrawler
 * reports an unpriced result when nothing matches or the store is down.
 */
package com.example

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.model.PCComponent
import com.example.model.PCDatabase
import com.example.network.CatalogPriceCrawler
import com.example.stubs.StandInStore
import com.example.viewmodel.BuilderStep
import com.example.viewmodel.PCBuilderViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2000dp")
class LivePriceTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun everyCpuIsPricedOnceTheCatalogIsLoadedAndTheSummaryBadgeShowsIt() = StandInStore().use { store ->
        freshInstall()
        pointAppAt(store)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        lateinit var viewModel: PCBuilderViewModel
        // onActivity hands over the live activity, so the test fetches the same ViewModel instance
        // the screen uses.
        scenario.onActivity { viewModel = ViewModelProvider(it)[PCBuilderViewModel::class.java] }
        val cpus = store.items.filter { it.category == "CPU" }
        // The size check means one live entry for each CPU the store lists.
        waitUntil(compose) { viewModel.uiState.value.livePrices.size == cpus.size }
        cpus.forEach { cpu ->
            val live = viewModel.uiState.value.livePrices.getValue(cpu.title)
            assertEquals(cpu.price, live.mdPriceInr)
            // mdPriceInr keeps the store figure, while formattedPrice shows the computed price.
            assertEquals(PCComponent.formatInr(PCComponent.calculateSysCartPrice(cpu.price)), live.formattedPrice)
        }

        // The store's price moves; the next live read shows on the CPU card, beside the catalog price
        store.item("AMD Ryzen 7 9800X3D Desktop Processor").price = 44999
        viewModel.recrawlAllPrices()
        waitUntil(compose) { viewModel.uiState.value.livePrices["AMD Ryzen 7 9800X3D Desktop Processor"]?.mdPriceInr == 44999 }
        viewModel.selectCPU(PCDatabase.cpus.first { it.name == "AMD Ryzen 7 9800X3D Desktop Processor" })
        viewModel.goToStep(BuilderStep.SUMMARY)
        compose.waitForIdle()
        // The live line uses the new 44999, which calculateSysCartPrice turns into ₹49,499. The
        // catalog line still carries ₹51,699 from the first crawl's 46999.
        compose.onNodeWithTag("component_card_cpu").assert(hasText("₹49,499 • In Stock"))
        compose.onNodeWithTag("component_card_cpu").assert(hasText("₹51,699 • 120W • AM5"))
        scenario.close()
    }

    @Test
    fun noMatchOrNoStoreGivesAnUnpricedProduct() = StandInStore().use { store ->
        freshInstall()
        pointAppAt(store)
        CatalogPriceCrawler.initialize(appContext)
        // A title the store does not list comes back not in stock, with price 0 and "Not found".
        with(runBlocking { CatalogPriceCrawler.getPriceForComponent("Intel Core i9 14900K") }) {
            assertFalse(inStock)
            assertEquals(0, priceInr)
            assertEquals("Not found", stockText)
        }
        // Closing the store makes the next lookup fail to connect. That is reported as "Store
        // unreachable" rather than thrown.
        store.close()
        with(runBlocking { CatalogPriceCrawler.getPriceForComponent("AMD Ryzen 5 9600X Desktop Processor") }) {
            assertFalse(inStock)
            assertEquals(0, priceInr)
            assertEquals("Store unreachable", stockText)
        }
    }
}
