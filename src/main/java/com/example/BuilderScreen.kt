/*
 * Draws the whole builder wizard from one PCBuilderViewModel. App collects the uiState and
 * offlineCacheStatus flows and, on each emission, shows either a full-screen loading animation or
 * a column holding the step title, the step's list and the navigation bar. Each step's list reads
 * its options from PCDatabase, filtered by earlier picks held in state such as platform or brand.
 * Every part choice and every move between steps is passed to a view model method, so the screen
 * keeps no selection of its own. The summary step is built by summary, which walks summarySlots to
 * give one card per category and then opens a quotation dialog.
 */
package com.example

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.model.CompatibilityLevel
import com.example.model.ComponentCategory
import com.example.model.PCComponent
import com.example.model.PCDatabase
import com.example.model.StorageTypeFilter
import com.example.ui.*
import com.example.ui.components.BlackGlassCard
import com.example.ui.components.BuildSummaryDialog
import com.example.ui.components.ComponentCard
import com.example.ui.components.LoadingAnimationScreen
import com.example.ui.components.SelectableComponentCard
import com.example.ui.components.StrokedText
import com.example.ui.theme.amberWarningLight
import com.example.ui.theme.cyanAccent
import com.example.ui.theme.DarkBg
import com.example.ui.theme.emeraldGreenLight
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.theme.roseRedLight
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.viewmodel.BuilderStep
import com.example.viewmodel.LoadingType
import com.example.viewmodel.PCBuilderUiState
import com.example.viewmodel.PCBuilderViewModel

/**
 * The builder's one screen: the current wizard step with its title, the loading screens, and the
 * Back / Start over / Next bar past HOME.
 */
@Composable
fun App() {
    MyApplicationTheme {
        val viewModel: PCBuilderViewModel = viewModel()
        // The application context is used rather than the Activity, because the view model keeps
        // it beyond this composition.
        val context = LocalContext.current.applicationContext
        // Keyed on Unit, so both init calls run once when App first enters composition and are not
        // repeated on recomposition; they run one after the other in the same coroutine.
        LaunchedEffect(Unit) {
            viewModel.initContext(context)
            viewModel.initOfflineImageCacheStats(context)
        }
        // Each emission of either flow recomposes App, and this is how every button and list below
        // reflects view model changes.
        val state by viewModel.uiState.collectAsState()
        val cache by viewModel.offlineCacheStatus.collectAsState()

        Scaffold(containerColor = DarkBg) { padding ->
            val loading = state.loadingScreenType
            // A non-null loading type replaces everything in the scaffold, including the Back /
            // Start over / Next bar, so the user cannot navigate while it shows.
            if (loading != null) {
                Box(modifier = Modifier.padding(padding)) {
                    if (loading == LoadingType.SMPS_CALCULATION) {
                        // The view model ends this one itself once the PSU is chosen
                        LoadingAnimationScreen(
                            texts = listOf("Adding up component power draw...", "Reserving +40% headroom...", "Matching a power supply..."),
                            completionText = "SMPS Selected!",
                            onFinished = {}
                        )
                    } else {
                        // Every loading type other than SMPS_CALCULATION ends by moving to SUMMARY
                        // once the animation reports it has finished.
                        LoadingAnimationScreen(
                            texts = listOf("Checking socket compatibility...", "Checking memory standard...", "Verifying power headroom..."),
                            onFinished = { viewModel.finishLoadingScreen(BuilderStep.SUMMARY) }
                        )
                    }
                }
            } else Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
                StrokedText(text = state.currentStep.title, color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 24.sp)
                StrokedText(text = state.currentStep.subtitle, color = textSecondary, fontSize = 14.sp)
                Spacer(modifier = Modifier.height(12.dp))
                // weight(1f) gives the list all the height left over after the titles, which keeps
                // the navigation bar pinned to the bottom.
                LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    when (state.currentStep) {
                        BuilderStep.HOME -> item {
                            WideButton("Start Custom PC Build", viewModel.isBuildButtonEnabled()) { viewModel.startCustomPcBuild() }
                            // Disabled while a scheduled crawl is running, so a second crawl
                            // cannot be started on top of it.
                            WideButton("Update Price List", state.priceUpdateEnabled && !state.isScheduledCrawlRunning) { viewModel.triggerScheduledCrawlNow() }
                            StrokedText(text = state.crawlStatusMessage, color = textSecondary, fontSize = 14.sp)
                            // Disabled while caching is in progress; the line below shows progress
                            // as cachedCount/totalCount with the size from the cache status.
                            WideButton("Pre-cache Images", state.precacheEnabled && !cache.isCaching) { viewModel.startOfflineImagePrecaching(context) }
                            StrokedText(text = "Images cached: ${cache.cachedCount}/${cache.totalCount} (${cache.formattedSizeMB})", color = textSecondary, fontSize = 14.sp)
                        }
                        BuilderStep.PLATFORM_SELECT -> item {
                            // The platform is held as a plain string, so these literals must match
                            // the checks at the CPU step and elsewhere.
                            ChoiceCard("AMD AM5 (Ryzen 9000)", state.selectedPlatform == "AMD_AM5") { viewModel.selectPlatform("AMD_AM5") }
                            ChoiceCard("AMD AM4 (Ryzen 5000)", state.selectedPlatform == "AMD_AM4") { viewModel.selectPlatform("AMD_AM4") }
                        }
                        BuilderStep.CPU_SELECT -> {
                            // Anything other than "AMD_AM4", including no platform chosen, falls
                            // back to AM5; for example, "AMD_AM4" gives "AM4", which keeps only
                            // CPUs whose attribute contains that substring.
                            val socket = if (state.selectedPlatform == "AMD_AM4") "AM4" else "AM5"
                            val cpus = PCDatabase.cpus.filter { it.attribute.contains(socket) }
                            // items takes the count, then the key function, then the content-type
                            // function; LazyColumn keys must be unique, so two CPUs with the same
                            // id would make it throw.
                            items(cpus.size, ProcessorKeyLambda({ it.id }, cpus), ProcessorContentTypeLambda(ProcessorNullLambda, cpus)) { i ->
                                ProcessorItemContent(cpus, state.selectedCPU, viewModel::selectCPU)(this, i)
                            }
                        }
                        BuilderStep.MOBO_BRAND_SELECT -> {
                            val brands = PCDatabase.getMotherboardBrands(state.selectedPlatform)
                            // Brands are keyed by their toString, so two brands with equal text
                            // would collide as keys.
                            items(brands.size, MotherboardBrandItemKey({ it.toString() }, brands), MotherboardBrandContentType(MotherboardBrandNoContentType, brands)) { i ->
                                MotherboardBrandItemContent(brands, state.selectedPlatform, state.selectedMoboBrand ?: "", viewModel::selectMoboBrand)(this, i)
                            }
                        }
                        BuilderStep.MOBO_SELECT -> {
                            // A null brand is passed as an empty string rather than skipping the
                            // lookup.
                            val boards = PCDatabase.getMotherboardsForBrand(state.selectedMoboBrand ?: "", state.selectedPlatform)
                            // The key lambda casts each board to PCComponent and uses its id.
                            items(boards.size, MotherboardSelectionItemKey({ (it as PCComponent).id }, boards), MotherboardSelectionContentType(MotherboardSelectionNoContentType, boards)) { i ->
                                MotherboardItemContent(boards, state.selectedMobo, viewModel::selectMotherboard)(this, i)
                            }
                        }
                        BuilderStep.GPU_BRAND_SELECT -> {
                            val brands = PCDatabase.getGpuBrands(state.selectedPlatform)
                            // Brand strings are used directly as their own keys.
                            items(brands.size, GpuBrandItemKey({ it }, brands), GpuBrandItemContentType(GpuBrandNullItemContentType, brands)) { i ->
                                GpuBrandItemContent(brands, state.selectedPlatform, state.selectedGpuBrand, viewModel::selectGpuBrand)(this, i)
                            }
                        }
                        BuilderStep.GPU_SELECT -> {
                            val gpus = PCDatabase.getGpusForBrand(state.selectedGpuBrand ?: "", state.selectedPlatform)
                            items(gpus.size, GpuSelectItemKey({ (it as PCComponent).id }, gpus), GpuSelectItemContentType(GpuSelectNullItemContentType, gpus)) { i ->
                                GpuSelectionItemContent(gpus, state.selectedGPU, viewModel::selectGPU)(this, i)
                            }
                        }
                        BuilderStep.RAM_SELECT -> {
                            val rams = PCDatabase.getRamsForPlatform(state.selectedPlatform)
                            items(rams.size, RamKeyLambda({ it.id }, rams), RamContentTypeLambda(RamNullLambda, rams)) { i ->
                                RamSelectionItem(rams, i, state.selectedRAM, viewModel::selectRAM)
                            }
                        }
                        BuilderStep.STORAGE_TYPE_SELECT -> item {
                            // Adds one card for each StorageTypeFilter entry, in declaration
                            // order, and highlights the entry equal to storageChoice.
                            StorageTypeFilter.entries.forEach { type ->
                                ChoiceCard(type.label, state.storageChoice == type) { viewModel.selectStorageType(type) }
                            }
                        }
                        BuilderStep.NVME_SELECT -> {
                            // Skip is its own list item placed before the drives; selecting null
                            // clears the NVMe pick.
                            item { WideButton("Skip NVMe", true) { viewModel.selectNVMe(null) } }
                            val drives = PCDatabase.nvmeStorages
                            items(drives.size, NvmeKeyLambda({ it.id }, drives), NvmeContentTypeLambda(NvmeNullLambda, drives)) { i ->
                                NvmeItemContent(drives, state.selectedNVMe, viewModel::selectNVMe)(this, i)
                            }
                        }
                        BuilderStep.SATA_SELECT -> {
                            // Passes null to clear the SATA pick, in the same way as the NVMe
                            // skip.
                            item { WideButton("Skip SATA", true) { viewModel.selectSATA(null) } }
                            val drives = PCDatabase.sataStorages
                            items(drives.size, SataItemKey({ it.id }, drives), SataContentType(SataNoContentType, drives)) { i ->
                                SataSelectionItem(drives, i, state.selectedSATA, viewModel::selectSATA)
                            }
                        }
                        BuilderStep.COOLER_SELECT -> {
                            val coolers = PCDatabase.liquidCoolers
                            items(coolers.size, LiquidCoolerItemKey({ (it as PCComponent).id }, coolers), LiquidCoolerContentType(LiquidCoolerNoContentType, coolers)) { i ->
                                LiquidCoolerItemContent(coolers, state.selectedCooler, viewModel::selectCooler)(this, i)
                            }
                        }
                        BuilderStep.SMPS_AUTO_SELECT -> item {
                            // The power supply is chosen for the user, so its card is shown as
                            // selected and tapping it does nothing; nothing is shown while
                            // selectedPSU is null.
                            state.selectedPSU?.let { SelectableComponentCard(component = it, isSelected = true, onClick = {}) }
                            StrokedText(text = state.smpsSelectionNote, color = textSecondary, fontSize = 14.sp)
                            WideButton("Continue", true) { viewModel.continueFromSmps() }
                        }
                        BuilderStep.CABINET_BRAND_SELECT -> {
                            val brands = PCDatabase.getCabinetBrands()
                            items(brands.size, CabinetBrandItemKey({ it }, brands), CabinetBrandItemContentType(CabinetBrandNullItemContentType, brands)) { i ->
                                CabinetBrandItemContent(brands, state.selectedCabinetBrand, viewModel::selectCabinetBrand)(this, i)
                            }
                        }
                        BuilderStep.CABINET_SELECT -> {
                            val cabinets = PCDatabase.getCabinetsForBrand(state.selectedCabinetBrand ?: "")
                            items(cabinets.size, CabinetSelectItemKey({ (it as PCComponent).id }, cabinets), CabinetSelectItemContentType(CabinetSelectNullItemContentType, cabinets)) { i ->
                                CabinetSelectItemContent(cabinets, state.selectedCabinet, viewModel::selectCabinet)(this, i)
                            }
                        }
                        // Not wrapped in item, because summary adds its own list items.
                        BuilderStep.SUMMARY -> summary(state, viewModel)
                    }
                }
                // HOME has its own buttons, so the navigation bar is shown on every other step.
                if (state.currentStep != BuilderStep.HOME) {
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { viewModel.goBack() }, modifier = Modifier.weight(1f)) { Text("Back") }
                        OutlinedButton(onClick = { viewModel.resetBuild() }, modifier = Modifier.weight(1f)) { Text("Start over") }
                        // Next is always enabled; goNext decides whether the step may advance.
                        Button(onClick = { viewModel.goNext() }, modifier = Modifier.weight(1f)) { Text("Next") }
                    }
                }
            }
        }
    }
}

// The summary's slots in build order, each with the step that picks it
private val summarySlots = listOf(
    ComponentCategory.CPU to BuilderStep.CPU_SELECT,
    ComponentCategory.MOTHERBOARD to BuilderStep.MOBO_SELECT,
    ComponentCategory.GPU to BuilderStep.GPU_SELECT,
    ComponentCategory.RAM to BuilderStep.RAM_SELECT,
    ComponentCategory.NVME_STORAGE to BuilderStep.NVME_SELECT,
    ComponentCategory.SATA_STORAGE to BuilderStep.SATA_SELECT,
    ComponentCategory.COOLER to BuilderStep.COOLER_SELECT,
    ComponentCategory.PSU to BuilderStep.SMPS_AUTO_SELECT,
    ComponentCategory.CABINET to BuilderStep.CABINET_SELECT
)

/**
 * Adds the verdict item first, then one card per entry in summarySlots, then the parts list with
 * the quotation button.
 */
private fun LazyListScope.summary(state: PCBuilderUiState, viewModel: PCBuilderViewModel) {
    item {
        val verdict = state.compatibility
        // With no else branch, adding a CompatibilityLevel requires adding a colour here.
        val verdictColor = when (verdict.level) {
            CompatibilityLevel.COMPATIBLE -> emeraldGreenLight
            CompatibilityLevel.WARNING -> amberWarningLight
            CompatibilityLevel.INCOMPATIBLE -> roseRedLight
        }
        BlackGlassCard(stroke = BorderStroke(3.dp, verdictColor), testTag = "compatibility_verdict") {
            Column(modifier = Modifier.padding(16.dp)) {
                StrokedText(text = verdict.title, color = verdictColor, fontWeight = FontWeight.Bold, fontSize = 20.sp)
                StrokedText(text = verdict.message, color = textPrimary, fontSize = 14.sp)
                // Each check becomes one line such as "✔ title: details"; failed checks use ✖ and
                // rose red so they stand out from passed ones.
                verdict.checks.forEach { check ->
                    StrokedText(text = "${if (check.isPassed) "✔" else "✖"} ${check.title}: ${check.details}", color = if (check.isPassed) textSecondary else roseRedLight, fontSize = 13.sp)
                }
            }
        }
        StrokedText(text = "Total: ${state.formattedTotalCost} • Draw: ${state.totalWattageDemand}W", color = cyanAccent, fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.padding(vertical = 8.dp))
    }
    // One item per slot, so the cards keep summarySlots order and each one knows which step
    // re-picks it.
    summarySlots.forEach { (category, step) ->
        item {
            // Any category not listed, CABINET included, falls to the cabinet pick.
            val component = when (category) {
                ComponentCategory.CPU -> state.selectedCPU
                ComponentCategory.MOTHERBOARD -> state.selectedMobo
                ComponentCategory.GPU -> state.selectedGPU
                ComponentCategory.RAM -> state.selectedRAM
                ComponentCategory.NVME_STORAGE -> state.selectedNVMe
                ComponentCategory.SATA_STORAGE -> state.selectedSATA
                ComponentCategory.COOLER -> state.selectedCooler
                ComponentCategory.PSU -> state.selectedPSU
                else -> state.selectedCabinet
            }
            // The market badge takes the live price only when the store gave one
            val live = if (category == ComponentCategory.CPU) state.livePrices[component?.name]?.takeIf { it.priceInr > 0 } else null
            ComponentCard(
                category = category,
                component = component,
                onSelectClicked = { viewModel.goToStep(step) },
                onRemoveClicked = { viewModel.removeComponent(category) },
                modifier = Modifier.padding(vertical = 5.dp),
                product = live
            )
        }
    }
    item {
        StrokedText(text = "Selected parts", color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.padding(vertical = 8.dp))
        // Lists the view model's current parts, one card each, with no regard to slot order.
        state.selectedComponentsList.forEach { part ->
            BlackGlassCard(modifier = Modifier.padding(vertical = 4.dp)) {
                with(SummaryCardContent(part, emeraldGreenLight)) { invoke() }
            }
        }
        // Held with remember rather than rememberSaveable, so an open dialog is lost when the
        // activity is recreated.
        var showDialog by remember { mutableStateOf(false) }
        WideButton("View Quotation", true) { showDialog = true }
        if (showDialog) {
            // Built only while the dialog is open; two parts give two lines of the form
            // "shortName: name - price", followed by a "Total:" line.
            val summaryText = state.selectedComponentsList.joinToString("\n") { "${it.category.shortName}: ${it.name} - ${it.formattedPrice}" } +
                "\nTotal: ${state.formattedTotalCost}"
            BuildSummaryDialog(state = state, onDismiss = { showDialog = false }, summaryText = summaryText)
        }
    }
}

@Composable
private fun WideButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    // Fills the row's width; when enabled is false the button is shown greyed and ignores taps.
    Button(onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) { Text(text) }
}

@Composable
private fun ChoiceCard(text: String, selected: Boolean, onClick: () -> Unit) {
    // The border turns cyanAccent when selected and white otherwise, which is the only thing
    // marking the current choice.
    BlackGlassCard(
        modifier = Modifier.padding(vertical = 5.dp),
        stroke = BorderStroke(3.dp, if (selected) cyanAccent else Color.White),
        onClick = onClick
    ) {
        StrokedText(text = text, color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.padding(16.dp))
    }
}
