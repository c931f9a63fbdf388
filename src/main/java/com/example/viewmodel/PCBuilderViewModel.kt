/*
 * Runs a step-by-step PC build wizard, keeping every screen's data in one immutable
 * PCBuilderUiState held in a StateFlow, where each action copies the state with a new step and
 * selection. At start it reads the part catalogs from the database into the shared PCDatabase
 * lists, keeps listening to per-category database flows, and may run a scheduled price crawl that
 * is gated to once every five days. Each finished catalog load bumps catalogRevision and starts a
 * live price fetch for the CPUs. goNext and goBack move through the steps, branching on the
 * platform and the storage choice. Precaching images offline and sharing a quotation over WhatsApp
 * are handed to utility objects.
 */
package com.example.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.model.ComponentCategory
import com.example.model.LiveProduct
import com.example.model.PCComponent
import com.example.model.PCDatabase
import com.example.model.StorageTypeFilter
import com.example.model.db.DatabaseRepository
import com.example.model.db.executeCrawlForUrl
import com.example.network.CatalogPriceCrawler
import com.example.util.CacheStatus
import com.example.util.OfflineImageCacheManager
import com.example.util.WhatsAppShareUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns the wizard state and the crawl and cache jobs; all of its coroutines run in viewModelScope
 * and are cancelled when the view model is cleared.
 */
class PCBuilderViewModel(application: Application) : AndroidViewModel(application) {
    private val databaseRepository = DatabaseRepository(application)

    /**
     * Internal rather than private, so code elsewhere in the module can write it; the flow
     * collectors and the top-level helpers below are handed this view model.
     */
    internal val _uiState = MutableStateFlow(PCBuilderUiState())
    val uiState: StateFlow<PCBuilderUiState> = _uiState.asStateFlow()

    /**
     * Taken straight from the cache manager object, so every view model sees the same cache
     * progress.
     */
    val offlineCacheStatus: StateFlow<CacheStatus> = OfflineImageCacheManager.cacheStatus

    /**
     * False for as long as a scheduled crawl is running, so a build cannot start while the
     * catalogs are being rewritten.
     */
    fun isBuildButtonEnabled(): Boolean {
        return !_uiState.value.isScheduledCrawlRunning
    }

    fun setLoadingScreen(type: LoadingType) {
        _uiState.update { it.copy(loadingScreenType = type) }
    }

    /**
     * Clears the loading screen and sets the step in one update, so no frame shows the old step
     * without the overlay.
     */
    fun finishLoadingScreen(nextStep: BuilderStep) {
        _uiState.update { current ->
            current.copy(
                loadingScreenType = null,
                currentStep = nextStep
            )
        }
    }

    init {
        viewModelScope.launch {
            // Both gates are read before the database work starts, so the buttons show their state
            // from the first frame.
            val priceUpdateEnabled = isPriceUpdateEnabled()
            val precacheEnabled = isPrecacheButtonEnabled(application)
            _uiState.update { 
                it.copy(
                    priceUpdateEnabled = priceUpdateEnabled,
                    precacheEnabled = precacheEnabled
                ) 
            }

            // Initialize and populate database
            databaseRepository.initializeDatabase()
            // The first load is done synchronously here, and the flows are only watched after it,
            // so the catalogs are filled before any later change arrives.
            loadAllFromDatabase()
            observeDatabaseFlows()

            // On first launch, or when the price list is due, run the scheduled crawl
            val prefs = application.getSharedPreferences("sysfusion_prefs", Context.MODE_PRIVATE)
            // A missing key counts as a first launch; the flag is written false before the crawl
            // starts, so a crash during the crawl does not repeat the first-launch path.
            val isFirstLaunch = prefs.getBoolean("is_first_launch", true)
            if (isFirstLaunch) {
                prefs.edit().putBoolean("is_first_launch", false).apply()
                _uiState.update { it.copy(isAutoCrawlLaunch = true) }
                // triggerScheduledCrawlNow still checks the five-day gate itself, so even on a
                // first launch nothing is crawled unless that gate is open.
                triggerScheduledCrawlNow()
            } else if (isPriceUpdateEnabled()) {
                // isAutoCrawlLaunch makes the crawl's success path force an image precache
                // afterwards, which a crawl started by the user does not do.
                _uiState.update { it.copy(isAutoCrawlLaunch = true) }
                triggerScheduledCrawlNow()
            }
        }
    }

    /**
     * Replaces all eight PCDatabase lists one after another; if any read throws, the lists already
     * replaced keep their new data, the rest keep their old data, and neither the revision bump
     * nor the price fetch runs.
     */
    private suspend fun loadAllFromDatabase() {
        try {
            PCDatabase.cpus = databaseRepository.getComponentsSync(ComponentCategory.CPU)
            PCDatabase.gpus = databaseRepository.getComponentsSync(ComponentCategory.GPU)
            PCDatabase.motherboards = databaseRepository.getComponentsSync(ComponentCategory.MOTHERBOARD)
            PCDatabase.rams = databaseRepository.getComponentsSync(ComponentCategory.RAM)
            PCDatabase.storages = databaseRepository.getComponentsSync(ComponentCategory.STORAGE)
            PCDatabase.liquidCoolers = databaseRepository.getComponentsSync(ComponentCategory.COOLER)
            PCDatabase.psus = databaseRepository.getComponentsSync(ComponentCategory.PSU)
            PCDatabase.cabinets = databaseRepository.getComponentsSync(ComponentCategory.CABINET)

            // The catalog lists live in PCDatabase, not in the state, so the revision moves on only
            // after every list has been reassigned, and the screen then reads them anew.
            _uiState.update { it.copy(catalogRevision = it.catalogRevision + 1) }
            // Runs after every catalog load, so it prices the CPUs that PCDatabase.cpus now holds.
            recrawlAllPrices() // Fetch live CPU prices in the background
        } catch (e: Exception) {
            Log.e("PCBuilderViewModel", "Error loading from database: ${e.message}", e)
        }
    }

    /**
     * collect suspends until its flow ends, so each category gets its own coroutine and no
     * collector blocks the others.
     */
    private fun observeDatabaseFlows() {
        viewModelScope.launch {
            // Each collector is handed the view model itself rather than a callback.
            databaseRepository.getComponentsFlow(ComponentCategory.CPU).collect(CpuFlowCollector(this@PCBuilderViewModel))
        }
        viewModelScope.launch {
            databaseRepository.getComponentsFlow(ComponentCategory.GPU).collect(GpuFlowCollector(this@PCBuilderViewModel))
        }
        viewModelScope.launch {
            databaseRepository.getComponentsFlow(ComponentCategory.MOTHERBOARD).collect(MotherboardFlowCollector(this@PCBuilderViewModel))
        }
        viewModelScope.launch {
            databaseRepository.getComponentsFlow(ComponentCategory.RAM).collect(RamFlowCollector(this@PCBuilderViewModel))
        }
        viewModelScope.launch {
            databaseRepository.getComponentsFlow(ComponentCategory.STORAGE).collect(StorageFlowCollector(this@PCBuilderViewModel))
        }
        viewModelScope.launch {
            databaseRepository.getComponentsFlow(ComponentCategory.COOLER).collect(LiquidCoolerFlowCollector(this@PCBuilderViewModel))
        }
        viewModelScope.launch {
            databaseRepository.getComponentsFlow(ComponentCategory.PSU).collect(PsuFlowCollector(this@PCBuilderViewModel))
        }
        viewModelScope.launch {
            databaseRepository.getComponentsFlow(ComponentCategory.CABINET).collect(CabinetFlowCollector(this@PCBuilderViewModel))
        }
    }

    /**
     * Example: with the last attempt four days ago, the gap is 345,600,000 ms, below 432,000,000
     * ms, so this returns false; at five days or more it returns true.
     */
    fun isPriceUpdateEnabled(): Boolean {
        val lastAttempt = databaseRepository.lastPriceUpdateAttempt
        val fiveDaysInMillis = 5L * 24 * 60 * 60 * 1000 // 5 days
        val now = System.currentTimeMillis()
        return (now - lastAttempt) >= fiveDaysInMillis
    }

    /**
     * onFinished is called once on every path: when the gate is closed, when a crawl is already
     * running, on success and on failure; it is not called on cancellation.
     */
    fun triggerScheduledCrawlNow(onFinished: (() -> Unit)? = null) {
        if (!isPriceUpdateEnabled()) {
            onFinished?.invoke()
            return
        }
        viewModelScope.launch {
            // viewModelScope starts on the main dispatcher, and nothing suspends between this
            // check and the update below that sets the flag, so a second call sees the first one's
            // flag.
            if (_uiState.value.isScheduledCrawlRunning) {
                onFinished?.invoke()
                return@launch
            }
            _uiState.update { it.copy(isScheduledCrawlRunning = true, crawlStatusMessage = "Preparing price list update...") }
            try {
                // Initialized again before the URLs are read, so a manual crawl does not depend on
                // the init block having finished.
                databaseRepository.initializeDatabase()
                val urls = databaseRepository.getScheduledUrls()
                
                _uiState.update { it.copy(crawlStatusMessage = "Checking for part price list updates...") }
                // Holds the message on screen for a second before the first URL.
                delay(1000L)
                
                // URLs are crawled one by one in list order; e.g. the second of five shows "[2/5]
                // Updating GPU price list...", and the progress messages from the crawl keep the
                // same [2/5] prefix.
                urls.forEachIndexed { index, urlEntity ->
                    _uiState.update { it.copy(crawlStatusMessage = "[${index + 1}/${urls.size}] Updating ${urlEntity.category} price list...") }
                    // Each crawl runs on the IO dispatcher; the progress callback can fire from
                    // there because MutableStateFlow.update can be called from any thread.
                    withContext(Dispatchers.IO) {
                        databaseRepository.executeCrawlForUrl(urlEntity) { msg ->
                            _uiState.update { it.copy(crawlStatusMessage = "[${index + 1}/${urls.size}] $msg") }
                        }
                    }
                }
                
                // Set timestamps after successful run
                databaseRepository.lastPriceUpdateAttempt = System.currentTimeMillis()
                
                // Reached only when every URL finished without throwing, so a failed run leaves
                // the last attempt time unchanged and the gate stays open.
                _uiState.update { it.copy(
                    isScheduledCrawlRunning = false, 
                    crawlStatusMessage = "Parts Price List Updated Successfully! Database is up-to-date.",
                    priceUpdateEnabled = false
                ) }
                // Reload catalogs with the updated prices from the database
                loadAllFromDatabase()
                
                // Read after the reload; the flag is cleared first, so a later manual crawl does
                // not precache again.
                if (_uiState.value.isAutoCrawlLaunch) {
                    _uiState.update { it.copy(isAutoCrawlLaunch = false) }
                    // force skips the ten-day precache gate.
                    startOfflineImagePrecaching(getApplication(), force = true)
                }
                
                onFinished?.invoke()
            } catch (e: Exception) {
                // Cancellation (the view model cleared) is no failure: no message, no callback.
                if (e is CancellationException) throw e
                // The failure message uses the exception's message, which may be null and then
                // appears as the text "null".
                Log.e("PCBuilderViewModel", "Manual scheduled crawl failed", e)
                _uiState.update { it.copy(isScheduledCrawlRunning = false, crawlStatusMessage = "Update failed: ${e.message}") }
                onFinished?.invoke()
            }
        }
    }

    /**
     * Hands the context to the crawler object, which recrawlAllPrices then uses to fetch prices.
     */
    fun initContext(context: Context) {
        CatalogPriceCrawler.initialize(context)
    }

    // ==========================================
    // Navigation Logic
    // ==========================================

    fun startCustomPcBuild() {
        // The precache runs in its own coroutine, so the step change below happens at once and
        // does not wait for the images.
        viewModelScope.launch {
            try {
                // Silently cache images in the background; failures are only logged
                OfflineImageCacheManager.precacheAllImages(getApplication(), PCDatabase.getAllComponents())
            } catch (e: Exception) {
                Log.e("PCBuilderViewModel", "Silent image caching error: ${e.message}")
            }
        }
        _uiState.update { it.copy(currentStep = BuilderStep.PLATFORM_SELECT) }
    }

    /**
     * Choosing "AMD_AM4" forces the SATA storage choice and drops any NVMe pick; other platforms
     * keep the storage fields as they were.
     */
    fun selectPlatform(platform: String) {
        _uiState.update {
            it.copy(
                currentStep = BuilderStep.CPU_SELECT,
                selectedPlatform = platform,
                storageChoice = if (platform == "AMD_AM4") StorageTypeFilter.SATA else it.storageChoice,
                selectedNVMe = if (platform == "AMD_AM4") null else it.selectedNVMe
            )
        }
    }

    fun selectCPU(cpu: PCComponent) {
        _uiState.update { it.copy(currentStep = BuilderStep.MOBO_BRAND_SELECT, selectedCPU = cpu) }
    }

    fun selectMoboBrand(brand: String) {
        _uiState.update { it.copy(currentStep = BuilderStep.MOBO_SELECT, selectedMoboBrand = brand) }
    }

    fun selectMotherboard(mobo: PCComponent) {
        _uiState.update { it.copy(currentStep = BuilderStep.GPU_BRAND_SELECT, selectedMobo = mobo) }
    }

    fun selectGpuBrand(brand: String) {
        _uiState.update { it.copy(currentStep = BuilderStep.GPU_SELECT, selectedGpuBrand = brand) }
    }

    fun selectGPU(gpu: PCComponent) {
        _uiState.update { it.copy(currentStep = BuilderStep.RAM_SELECT, selectedGPU = gpu) }
    }

    /**
     * AM4 builds skip the storage type screen and go straight to SATA, and the storage fields are
     * reset again in case the platform changed after they were set.
     */
    fun selectRAM(ram: PCComponent) {
        _uiState.update { it.copy(
            currentStep = if (it.selectedPlatform == "AMD_AM4") BuilderStep.SATA_SELECT else BuilderStep.STORAGE_TYPE_SELECT,
            selectedRAM = ram,
            storageChoice = if (it.selectedPlatform == "AMD_AM4") StorageTypeFilter.SATA else it.storageChoice,
            selectedNVMe = if (it.selectedPlatform == "AMD_AM4") null else it.selectedNVMe
        ) }
    }

    /**
     * Example on a non-AM4 build: BOTH opens the NVMe screen first, and selectNVMe then sends it
     * on to SATA; NONE skips storage and goes to the cooler.
     */
    fun selectStorageType(type: StorageTypeFilter) {
        _uiState.update { 
            val nextStep = if (it.selectedPlatform == "AMD_AM4") {
                BuilderStep.SATA_SELECT
            } else {
                when (type) {
                    StorageTypeFilter.NVME -> BuilderStep.NVME_SELECT
                    StorageTypeFilter.SATA -> BuilderStep.SATA_SELECT
                    StorageTypeFilter.BOTH -> BuilderStep.NVME_SELECT
                    StorageTypeFilter.NONE -> BuilderStep.COOLER_SELECT
                }
            }
            it.copy(currentStep = nextStep, storageChoice = type)
        }
    }

    /**
     * A null ssd stands for no NVMe drive; on AM4 the argument is ignored and the drive is
     * cleared.
     */
    fun selectNVMe(ssd: PCComponent?) {
        _uiState.update {
            if (it.selectedPlatform == "AMD_AM4") {
                // Skip NVMe selection for AM4, go directly to SATA
                it.copy(currentStep = BuilderStep.SATA_SELECT, selectedNVMe = null)
            } else {
                // Only the BOTH choice carries on to the SATA screen after NVMe.
                it.copy(
                    currentStep = if (it.storageChoice == StorageTypeFilter.BOTH) BuilderStep.SATA_SELECT else BuilderStep.COOLER_SELECT,
                    selectedNVMe = ssd
                )
            }
        }
    }

    /**
     * A null ssd stands for no SATA drive; the step goes to the cooler either way.
     */
    fun selectSATA(ssd: PCComponent?) {
        _uiState.update { it.copy(currentStep = BuilderStep.COOLER_SELECT, selectedSATA = ssd) }
    }

    /**
     * The step is not changed here; the loading screen shows until the SMPS calculation sets the
     * next step.
     */
    fun selectCooler(cooler: PCComponent?) {
        _uiState.update {
            it.copy(
                selectedCooler = cooler,
                loadingScreenType = LoadingType.SMPS_CALCULATION
            )
        }
        triggerAutoSmpsCalculation()
    }

    /**
     * Each call starts its own delayed job; none is cancelled, so two quick calls both write the
     * state.
     */
    fun triggerAutoSmpsCalculation() {
        viewModelScope.launch {
            delay(6000) // Show the calculation screen for 6 seconds
            // Read once the delay has ended, so a selection changed during the six seconds is
            // counted.
            val currentWattageDemand = _uiState.value.totalWattageDemand
            // The lookup returns a PSU and a note as a pair, and both are stored along with the
            // SMPS step.
            val (suggestedPsu, note) = PCDatabase.autoSelectSmpsForDemand(currentWattageDemand)
            
            _uiState.update {
                it.copy(
                    loadingScreenType = null,
                    selectedPSU = suggestedPsu,
                    smpsSelectionNote = note,
                    currentStep = BuilderStep.SMPS_AUTO_SELECT
                )
            }
        }
    }

    fun continueFromSmps() {
        _uiState.update {
            it.copy(currentStep = BuilderStep.CABINET_BRAND_SELECT)
        }
    }

    fun selectCabinetBrand(brand: String) {
        _uiState.update { it.copy(currentStep = BuilderStep.CABINET_SELECT, selectedCabinetBrand = brand) }
    }

    /**
     * Only the summary loading screen is raised here; the step stays the same until
     * finishLoadingScreen is called with the next step.
     */
    fun selectCabinet(cabinet: PCComponent) {
        _uiState.update {
            it.copy(
                selectedCabinet = cabinet,
                loadingScreenType = LoadingType.SUMMARY_ANALYSIS
            )
        }
    }

    // Clears the one build slot of the given category
    fun removeComponent(category: ComponentCategory) {
        // Categories without a slot of their own, STORAGE among them, fall through to else and
        // leave the state unchanged.
        _uiState.update {
            when (category) {
                ComponentCategory.CPU -> it.copy(selectedCPU = null)
                ComponentCategory.MOTHERBOARD -> it.copy(selectedMobo = null)
                ComponentCategory.GPU -> it.copy(selectedGPU = null)
                ComponentCategory.RAM -> it.copy(selectedRAM = null)
                ComponentCategory.NVME_STORAGE -> it.copy(selectedNVMe = null)
                ComponentCategory.SATA_STORAGE -> it.copy(selectedSATA = null)
                ComponentCategory.COOLER -> it.copy(selectedCooler = null)
                ComponentCategory.PSU -> it.copy(selectedPSU = null)
                ComponentCategory.CABINET -> it.copy(selectedCabinet = null)
                else -> it
            }
        }
    }

    // Jumps directly to the given step
    fun goToStep(step: BuilderStep) {
        // The step changes first, so the calculation, if it starts, finishes on the SMPS step.
        _uiState.update { it.copy(currentStep = step) }
        // if moving to SMPS_AUTO_SELECT but selectedPSU is null, trigger calculation
        if (step == BuilderStep.SMPS_AUTO_SELECT && _uiState.value.selectedPSU == null) {
            // An existing PSU is kept; only an empty slot starts the six-second calculation.
            triggerAutoSmpsCalculation()
        }
    }

    // considers currently selected filters and sensible defaults to progress forward
    fun goNext() {
        // One snapshot is read and passed into the select functions; each of them then updates the
        // state itself.
        val s = _uiState.value
        when (s.currentStep) {
            BuilderStep.HOME -> startCustomPcBuild()
            // Applies the platform already chosen again, so the AM4 storage rules run before the
            // CPU step.
            BuilderStep.PLATFORM_SELECT -> selectPlatform(s.selectedPlatform)
            BuilderStep.CPU_SELECT -> {
                // The fallback needs PCDatabase.cpus to be non-empty, since first() throws on an
                // empty list; the same holds for each whole-catalog fallback below.
                selectCPU(s.selectedCPU ?: PCDatabase.cpus.first())
            }
            BuilderStep.MOBO_BRAND_SELECT -> {
                selectMoboBrand(s.selectedMoboBrand ?: "ASUS")
            }
            BuilderStep.MOBO_SELECT -> {
                // Fallback order: the chosen brand, or ASUS, filtered by platform, then the first
                // motherboard of the whole catalog.
                val selectedMobo = s.selectedMobo ?: run {
                    val b = s.selectedMoboBrand ?: "ASUS"
                    PCDatabase.getMotherboardsForBrand(b, s.selectedPlatform).firstOrNull() 
                        ?: PCDatabase.motherboards.first()
                }
                selectMotherboard(selectedMobo)
            }
            BuilderStep.GPU_BRAND_SELECT -> {
                selectGpuBrand(s.selectedGpuBrand ?: "ASUS")
            }
            BuilderStep.GPU_SELECT -> {
                val selectedGpu = s.selectedGPU ?: run {
                    val b = s.selectedGpuBrand ?: "ASUS"
                    PCDatabase.getGpusForBrand(b, s.selectedPlatform).firstOrNull() 
                        ?: PCDatabase.gpus.first()
                }
                selectGPU(selectedGpu)
            }
            BuilderStep.RAM_SELECT -> {
                // Same idea without a brand: the first RAM for the platform, then the first in the
                // catalog.
                val selectedRam = s.selectedRAM ?: PCDatabase.getRamsForPlatform(s.selectedPlatform).firstOrNull() ?: PCDatabase.rams.first()
                selectRAM(selectedRam)
            }
            BuilderStep.STORAGE_TYPE_SELECT -> {
                // Sets the AM4 fields directly rather than calling selectStorageType, so the
                // storage choice is fixed to SATA here.
                if (s.selectedPlatform == "AMD_AM4") {
                    // AM4 builds use SATA storage only, without NVMe
                    _uiState.update { it.copy(currentStep = BuilderStep.SATA_SELECT, storageChoice = StorageTypeFilter.SATA, selectedNVMe = null) }
                } else {
                    // Passes on the choice already stored, so the next step follows from it.
                    selectStorageType(s.storageChoice)
                }
            }
            BuilderStep.NVME_SELECT -> {
                if (s.selectedPlatform == "AMD_AM4") {
                    // An AM4 build that reaches the NVMe screen is moved to SATA with the NVMe
                    // slot cleared.
                    _uiState.update { it.copy(currentStep = BuilderStep.SATA_SELECT, selectedNVMe = null) }
                } else {
                    selectNVMe(s.selectedNVMe)
                }
            }
            BuilderStep.SATA_SELECT -> {
                // A null SATA pick is passed on as is, so the build goes on without a SATA drive.
                selectSATA(s.selectedSATA)
            }
            BuilderStep.COOLER_SELECT -> {
                // The cooler fallback takes the first liquid cooler, and selectCooler then starts
                // the SMPS calculation.
                selectCooler(s.selectedCooler ?: PCDatabase.liquidCoolers.first())
            }
            BuilderStep.SMPS_AUTO_SELECT -> continueFromSmps()
            BuilderStep.CABINET_BRAND_SELECT -> {
                // Cabinets fall back to the "Cooler Master" brand instead of ASUS.
                selectCabinetBrand(s.selectedCabinetBrand ?: "Cooler Master")
            }
            BuilderStep.CABINET_SELECT -> {
                val selectedCabinet = s.selectedCabinet ?: run {
                    val b = s.selectedCabinetBrand ?: "Cooler Master"
                    PCDatabase.getCabinetsForBrand(b).firstOrNull() 
                        ?: PCDatabase.cabinets.first()
                }
                selectCabinet(selectedCabinet)
            }
            // The summary has no next step, so goNext does nothing here.
            BuilderStep.SUMMARY -> { /* Terminal step */ }
        }
    }

    /**
     * Only currentStep changes; every selection stays, so going forward again shows the earlier
     * picks.
     */
    fun goBack() {
        val current = _uiState.value.currentStep
        val choice = _uiState.value.storageChoice
        val isAm4 = _uiState.value.selectedPlatform == "AMD_AM4"
        
        val previousStep = when (current) {
            BuilderStep.HOME -> BuilderStep.HOME
            BuilderStep.PLATFORM_SELECT -> BuilderStep.HOME
            BuilderStep.CPU_SELECT -> BuilderStep.PLATFORM_SELECT
            BuilderStep.MOBO_BRAND_SELECT -> BuilderStep.CPU_SELECT
            BuilderStep.MOBO_SELECT -> BuilderStep.MOBO_BRAND_SELECT
            BuilderStep.GPU_BRAND_SELECT -> BuilderStep.MOBO_SELECT
            BuilderStep.GPU_SELECT -> BuilderStep.GPU_BRAND_SELECT
            BuilderStep.RAM_SELECT -> BuilderStep.GPU_SELECT
            BuilderStep.STORAGE_TYPE_SELECT -> BuilderStep.RAM_SELECT
            // AM4 never shows the storage type screen, so back from NVMe leads to RAM.
            BuilderStep.NVME_SELECT -> if (isAm4) BuilderStep.RAM_SELECT else BuilderStep.STORAGE_TYPE_SELECT
            // Example on a non-AM4 build with BOTH: the forward path is type, NVMe, SATA, so back
            // from SATA returns to NVMe.
            BuilderStep.SATA_SELECT -> when {
                isAm4 -> BuilderStep.RAM_SELECT
                choice == StorageTypeFilter.BOTH -> BuilderStep.NVME_SELECT
                else -> BuilderStep.STORAGE_TYPE_SELECT
            }
            // With NONE the storage screens were skipped, so the else case returns to the type
            // screen.
            BuilderStep.COOLER_SELECT -> when {
                isAm4 -> BuilderStep.SATA_SELECT
                choice == StorageTypeFilter.NVME -> BuilderStep.NVME_SELECT
                choice == StorageTypeFilter.SATA || choice == StorageTypeFilter.BOTH -> BuilderStep.SATA_SELECT
                else -> BuilderStep.STORAGE_TYPE_SELECT
            }
            BuilderStep.SMPS_AUTO_SELECT -> BuilderStep.COOLER_SELECT
            BuilderStep.CABINET_BRAND_SELECT -> BuilderStep.SMPS_AUTO_SELECT
            BuilderStep.CABINET_SELECT -> BuilderStep.CABINET_BRAND_SELECT
            BuilderStep.SUMMARY -> BuilderStep.CABINET_SELECT
        }
        // HOME maps to itself, so going back from the first screen changes nothing.
        _uiState.update { it.copy(currentStep = previousStep) }
    }

    /**
     * Builds a new state instead of copying, so every other field, including the live prices, the
     * catalog revision and the crawl and precache flags, goes back to the constructor default.
     */
    fun resetBuild() {
        _uiState.update {
            PCBuilderUiState(
                currentStep = BuilderStep.HOME,
                selectedPlatform = "AMD_AM5"
            )
        }
    }

    // ==========================================
    // Catalog Crawl
    // ==========================================

    fun recrawlAllPrices() {
        // Runs in its own coroutine, so the caller, including loadAllFromDatabase, does not wait
        // for prices.
        viewModelScope.launch {
            _uiState.update { it.copy(isRecrawlingPrices = true) }
            val freshData = mutableMapOf<String, LiveProduct>()
            // CPUs are priced one by one and keyed by name, so CPUs sharing a name keep only the
            // last price.
            PCDatabase.cpus.forEach { comp ->
                freshData[comp.name] = CatalogPriceCrawler.getPriceForComponent(comp.name)
            }
            // The whole map replaces livePrices at once, so prices for CPUs no longer in the
            // catalog are dropped.
            _uiState.update { it.copy(livePrices = freshData, isRecrawlingPrices = false) }
        }
    }

    // ==========================================
    // WhatsApp Quotation Share Logic
    // ==========================================

    fun shareQuotation(context: Context) {
        val current = _uiState.value
        val selectedList = current.selectedComponentsList
        // With no parts selected nothing is shared and no message is shown.
        if (selectedList.isEmpty()) return

        // Totals, PSU capacity and compatibility title are all read from the same state snapshot
        // as the list.
        WhatsAppShareUtil.shareQuotationToWhatsApp(
            context,
            selectedList,
            current.totalCostInr,
            current.totalWattageDemand,
            current.psuCapacity,
            current.compatibility.title
        )
    }

    // ==========================================
    // Offline Image Pre-caching Launcher
    // ==========================================

    fun initOfflineImageCacheStats(context: Context) {
        viewModelScope.launch {
            // Written with the package name because an unqualified call inside the class would
            // resolve to this member and call itself.
            com.example.viewmodel.initOfflineImageCacheStats(context)
        }
    }

    /**
     * force skips the ten-day gate; the crawl's success path uses it after an automatic launch.
     */
    fun startOfflineImagePrecaching(context: Context, force: Boolean = false) {
        if (!force && !isPrecacheButtonEnabled(context)) {
            return
        }
        viewModelScope.launch {
            // The package-level function of the same name is called, and it is handed this view
            // model.
            com.example.viewmodel.startOfflineImagePrecaching(context, this@PCBuilderViewModel)
            // The gate is read again after the run, so the button shows whatever attempt time the
            // run left behind.
            _uiState.update { it.copy(precacheEnabled = isPrecacheButtonEnabled(context)) }
        }
    }

    fun isPrecacheButtonEnabled(context: Context): Boolean {
        val lastAttempt = OfflineImageCacheManager.getLastPrecacheAttempt(context)
        val tenDaysInMillis = 10L * 24 * 60 * 60 * 1000 // 10 days
        val now = System.currentTimeMillis()
        // Example: ten days is 864,000,000 ms; with the last attempt six days ago the gap is
        // 518,400,000 ms, so the button stays disabled.
        return (now - lastAttempt) >= tenDaysInMillis
    }
}
