/*
 * Drives the PC builder wizard over a fixed fifteen-part catalog. Before each test, freshInstall
 * wipes the app's singletons, freshPriceList marks the price list fresh so no crawl runs, and the
 * parts go straight into Room. The first test launches MainActivity and clicks through the Compose
 * screens, reading the activity's view model to check state. The other tests take a bare view
 * model from newViewModel and call its step methods directly. Every test first waits until
 * PCDatabase.cabinets holds this catalog's two cabinets, the sign that the database rows reached
 * the in-memory lists.
 */
package com.example

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.model.PCDatabase
import com.example.model.StorageTypeFilter
import com.example.model.db.AppDatabase
import com.example.model.db.PCComponentEntity
import com.example.viewmodel.BuilderStep
import com.example.viewmodel.PCBuilderViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2000dp")
class WizardTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Only category, price, watts, attribute and brand differ between parts. The name fills both
     * of the first two constructor fields, and the remaining fields are the same constants for
     * every part.
     */
    private fun part(name: String, category: String, price: Int, watts: Int, attribute: String, brand: String) =
        PCComponentEntity(name, name, category, price, 0, watts, attribute, "", brand, null, "ATX", "", "")

    /** A catalog the test puts in the database; the price list counts as fresh, so no crawl runs. */
    @Before
    fun catalog() {
        // This must run before getDatabase, so the inserts below go to a new Room instance rather
        // than one a previous test closed.
        freshInstall()
        freshPriceList()
        runBlocking {
            AppDatabase.getDatabase(appContext).pcComponentDao().insertAll(listOf(
                part("AMD Ryzen 7 9800X3D", "CPU", 51699, 120, "AM5", "AMD"),
                part("AMD Ryzen 5 5600X", "CPU", 13199, 65, "AM4", "AMD"),
                part("ASUS TUF Gaming B650-PLUS", "MOTHERBOARD", 20899, 50, "AM5 (B650)", "ASUS"),
                part("MSI MAG B550 Tomahawk", "MOTHERBOARD", 16499, 50, "AM4 (B550)", "MSI"),
                part("ASUS Prime RTX 5070 12GB", "GPU", 64899, 250, "12GB GDDR7", "ASUS"),
                part("ASUS Dual RTX 4060 8GB", "GPU", 32999, 200, "8GB GDDR6", "ASUS"),
                part("Corsair Vengeance 32GB DDR5", "RAM", 12099, 5, "32GB DDR5", "Corsair"),
                part("Kingston Fury 16GB DDR4", "RAM", 4399, 5, "16GB DDR4", "Kingston"),
                part("Samsung 990 PRO 1TB NVMe", "STORAGE", 10999, 6, "1TB PCIe NVMe", "Samsung"),
                part("Crucial BX500 1TB SATA", "STORAGE", 6049, 4, "1TB SATA III SSD", "Crucial"),
                part("Deepcool LE720 360mm", "COOLER", 9899, 15, "360mm AIO", "Deepcool"),
                part("Deepcool PK550D 550W", "PSU", 4729, 0, "550W", "Deepcool"),
                part("Corsair RM750e 750W", "PSU", 10449, 0, "750W", "Corsair"),
                part("Cooler Master HAF 700 Mesh", "CABINET", 24199, 0, "ATX Mid Tower", "Cooler Master"),
                part("Lian Li O11 Dynamic White", "CABINET", 16499, 0, "ATX Mid Tower", "Lian Li")))
        }
    }

    /**
     * Waiting for idle after each click lets the next text lookup see the recomposed step.
     */
    private fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    @Test
    fun buyerWalksFromHomeToSummary() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        lateinit var viewModel: PCBuilderViewModel
        // The activity's own provider returns the instance the screens use, so assertions on it
        // match what was clicked.
        scenario.onActivity { viewModel = ViewModelProvider(it)[PCBuilderViewModel::class.java] }
        // Passing compose makes waitUntil advance the compose clock as well as the main looper.
        waitUntil(compose) { PCDatabase.cabinets.size == 2 }
        compose.waitForIdle()

        click("Start Custom PC Build")
        click("AMD AM5 (Ryzen 9000)")
        compose.onNodeWithText("AMD Ryzen 5 5600X").assertDoesNotExist() // AM4 parts stay off an AM5 build
        click("AMD Ryzen 7 9800X3D")
        // The catalog holds exactly one AM5 board, the B650, so picking the AM5 CPU leaves one
        // model.
        compose.onNodeWithText("1 compatible models available").assertExists()
        click("ASUS")
        click("ASUS TUF Gaming B650-PLUS")
        click("ASUS")
        compose.onNodeWithText("ASUS Dual RTX 4060 8GB").assertDoesNotExist()
        click("ASUS Prime RTX 5070 12GB")
        click("Corsair Vengeance 32GB DDR5")
        // BOTH leads to the NVMe step and then the SATA step, which is why two storage clicks
        // follow.
        click(StorageTypeFilter.BOTH.label)
        click("Samsung 990 PRO 1TB NVMe")
        click("Crucial BX500 1TB SATA")
        click("Deepcool LE720 360mm")
        // The SMPS calculation screen, then the PSU with 40% headroom over 450 W
        waitUntil(compose) { viewModel.uiState.value.currentStep == BuilderStep.SMPS_AUTO_SELECT }
        compose.waitForIdle()
        // The draw is 120 + 50 + 250 + 5 + 6 + 4 + 15 = 450 W, and 40% headroom gives 630 W. The
        // 550 W unit falls short, so the 750 W unit must be offered.
        compose.onNodeWithText("Corsair RM750e 750W").assertExists()
        click("Continue")
        click("Cooler Master")
        click("Cooler Master HAF 700 Mesh")
        // The analysis screen ends in the summary
        waitUntil(compose) { compose.onAllNodesWithText("100% Compatible").fetchSemanticsNodes().isNotEmpty() }
        // The total is 51699 + 20899 + 64899 + 12099 + 10999 + 6049 + 9899 + 10449 + 24199 =
        // 211191, shown in Indian digit grouping. PSU and cabinet add 0 W to the draw.
        compose.onAllNodesWithText("Total: ₹2,11,191 • Draw: 450W").onFirst().assertExists()
        compose.onNodeWithTag("component_card_psu").assertExists()

        // A slot's remove button empties that slot alone
        compose.onNodeWithTag("remove_sata_storage").performClick()
        compose.waitForIdle()
        // The NVMe check below shows that removing one storage slot leaves the other filled.
        assertNull(viewModel.uiState.value.selectedSATA)
        assertEquals("Samsung 990 PRO 1TB NVMe", viewModel.uiState.value.selectedNVMe?.name)

        // Jump back to a step from its card, then start over
        compose.onNodeWithTag("component_card_gpu").performClick()
        compose.waitForIdle()
        assertEquals(BuilderStep.GPU_SELECT, viewModel.uiState.value.currentStep)
        click("Start over")
        assertEquals(BuilderStep.HOME, viewModel.uiState.value.currentStep)
        assertNull(viewModel.uiState.value.selectedCPU)
        scenario.close()
    }

    /**
     * No activity is created here. waitUntil without a compose rule only pumps the main looper
     * while the catalog loads.
     */
    private fun viewModel(): PCBuilderViewModel {
        val viewModel = newViewModel()
        waitUntil { PCDatabase.cabinets.size == 2 }
        return viewModel
    }

    @Test
    fun am4ForcesSataOnlyAndBackMirrorsIt() {
        val vm = viewModel()
        vm.selectPlatform("AMD_AM5")
        vm.selectStorageType(StorageTypeFilter.NVME)
        vm.selectNVMe(PCDatabase.nvmeStorages.first())
        // Switching to AM4 after choosing NVMe must force the storage choice back to SATA and drop
        // the NVMe part.
        vm.selectPlatform("AMD_AM4")
        with(vm.uiState.value) {
            assertEquals(StorageTypeFilter.SATA, storageChoice)
            assertNull(selectedNVMe)
        }
        vm.goToStep(BuilderStep.RAM_SELECT)
        vm.selectRAM(PCDatabase.getRamsForPlatform("AMD_AM4").first())
        // On AM4, picking RAM goes straight to the SATA step with no storage-type step. goBack
        // from there must mirror this and return to RAM, and goBack from the cooler must return to
        // SATA.
        assertEquals(BuilderStep.SATA_SELECT, vm.uiState.value.currentStep)
        vm.goBack()
        assertEquals(BuilderStep.RAM_SELECT, vm.uiState.value.currentStep)
        vm.goToStep(BuilderStep.COOLER_SELECT)
        vm.goBack()
        assertEquals(BuilderStep.SATA_SELECT, vm.uiState.value.currentStep)
    }

    @Test
    fun storageChoiceRoutesForwardAndBack() {
        val vm = viewModel()
        vm.selectPlatform("AMD_AM5")
        // Each route starts at the storage-type step and passes null on every storage step to move
        // on. It records each step until the cooler, then takes one goBack. For NONE, the cooler
        // comes right after the choice, and back returns to the type step.
        fun route(type: StorageTypeFilter): List<BuilderStep> {
            vm.goToStep(BuilderStep.STORAGE_TYPE_SELECT)
            vm.selectStorageType(type)
            val forward = mutableListOf(vm.uiState.value.currentStep)
            while (vm.uiState.value.currentStep != BuilderStep.COOLER_SELECT) {
                if (vm.uiState.value.currentStep == BuilderStep.NVME_SELECT) vm.selectNVMe(null) else vm.selectSATA(null)
                forward += vm.uiState.value.currentStep
            }
            vm.goBack()
            forward += vm.uiState.value.currentStep
            return forward
        }
        assertEquals(listOf(BuilderStep.NVME_SELECT, BuilderStep.SATA_SELECT, BuilderStep.COOLER_SELECT, BuilderStep.SATA_SELECT), route(StorageTypeFilter.BOTH))
        assertEquals(listOf(BuilderStep.NVME_SELECT, BuilderStep.COOLER_SELECT, BuilderStep.NVME_SELECT), route(StorageTypeFilter.NVME))
        assertEquals(listOf(BuilderStep.COOLER_SELECT, BuilderStep.STORAGE_TYPE_SELECT), route(StorageTypeFilter.NONE))
    }

    @Test
    fun nextTakesTheDefaultsOfEachStep() {
        val vm = viewModel()
        vm.goNext() // HOME
        vm.goNext() // platform: AM5
        // goNext on a selection step takes that step's default, so each call here advances one
        // step.
        repeat(7) { vm.goNext() } // CPU, board brand, board, GPU brand, GPU, RAM, storage type (BOTH)
        assertEquals(BuilderStep.NVME_SELECT, vm.uiState.value.currentStep)
        with(vm.uiState.value) {
            assertEquals("AMD Ryzen 5 5600X", selectedCPU?.name) // the catalog's first (cheapest) CPU
            assertEquals("ASUS TUF Gaming B650-PLUS", selectedMobo?.name)
            assertEquals("ASUS Prime RTX 5070 12GB", selectedGPU?.name)
            assertEquals("Corsair Vengeance 32GB DDR5", selectedRAM?.name)
        }
        vm.goNext(); vm.goNext() // no NVMe, no SATA
        assertEquals(BuilderStep.COOLER_SELECT, vm.uiState.value.currentStep)
        vm.goNext()
        // As in the UI test, the SMPS step arrives asynchronously after the cooler.
        waitUntil { vm.uiState.value.currentStep == BuilderStep.SMPS_AUTO_SELECT }
        assertEquals("Deepcool PK550D 550W", vm.uiState.value.selectedPSU?.name) // 385 W + 40% = 539 W
        vm.goNext(); vm.goNext(); vm.goNext()
        assertEquals("Cooler Master HAF 700 Mesh", vm.uiState.value.selectedCabinet?.name)
        // The test ends the loading step itself, after which goNext must stay on SUMMARY.
        vm.finishLoadingScreen(BuilderStep.SUMMARY)
        vm.goNext()
        assertEquals(BuilderStep.SUMMARY, vm.uiState.value.currentStep)
    }
}
