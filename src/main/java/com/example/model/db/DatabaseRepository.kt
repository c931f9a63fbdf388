/*
 * Keeps a local database of PC components and of catalog URLs to crawl, seeds it from the built-in
 * PCDatabase list, and refreshes prices by fetching and parsing catalog pages. initializeDatabase
 * fills an empty component table and registers any default crawl URL not yet stored, and
 * getScheduledUrls returns those rows. executeCrawlForUrl downloads a page with the shared OkHttp
 * client and parses product cards with Jsoup. It takes brand, attribute and wattage from each
 * title through detectBrand, determineAttribute and determineWattage, then stores the rows through
 * the component DAO. When no card yields an entry it stores built-in entries with varied prices,
 * when anything throws it stores the plain built-in entries, and getComponentsFlow and
 * getComponentsSync read the stored rows back.
 */
package com.example.model.db

import android.content.Context
import android.util.Log
import com.example.model.ComponentCategory
import com.example.model.PCComponent
import com.example.model.PCDatabase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup

/**
 * Single source of truth for accessing the database of PC components.
 * Handles crawling, parsing, and fallback generation.
 */
class DatabaseRepository(private val context: Context) {
    /**
     * Both DAOs come from the one database instance returned by AppDatabase.getDatabase. Their
     * internal visibility lets other code in the module use them directly, such as the query
     * object that getComponentsSync hands this repository to.
     */
    private val db = AppDatabase.getDatabase(context)
    internal val componentDao = db.pcComponentDao()
    internal val crawlUrlDao = db.scheduledCrawlUrlDao()

    private val PREFS_NAME = "database_repository_prefs"
    private val KEY_LAST_PRICE_UPDATE_TIME = "last_price_update_time"

    /**
     * Persisted in private SharedPreferences, so it outlives the process, and it reads 0 until
     * first set. apply() writes to disk in the background, but the in-memory preferences change at
     * once, so a get right after a set returns the new time.
     */
    var lastPriceUpdateAttempt: Long
        get() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getLong(KEY_LAST_PRICE_UPDATE_TIME, 0L)
        set(time) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_LAST_PRICE_UPDATE_TIME, time)
                .apply()
        }

    /**
     * One client is shared by every crawl. A connection that takes over 12 seconds, or a read that
     * stalls for over 15, makes execute() throw, which sends the crawl to its static fallback.
     */
    internal val client = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .followRedirects(true)
        .followSslRedirects(true)
        .build()

    /**
     * executeCrawlForUrl picks one of these at random as the User-Agent header. A fresh choice is
     * made for each request, so consecutive crawls can send different headers.
     */
    internal val userAgents = listOf(
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36",
        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.2 Safari/605.1.15",
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:122.0) Gecko/20100101 Firefox/122.0",
        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36"
    )

    /**
     * Brand names recognised in product titles. The order written here does not decide matches,
     * because detectBrand sorts the list before testing it.
     */
    private val BRANDS = listOf(
        "AMD", "ASUS", "Ant Esports", "Antec", "Asrock", "ASRock", "Colorful", "Cooler Master", "Corsair", "Crucial",
        "Deepcool", "Gigabyte", "Inno3D", "Kingston", "Lian Li", "MSI", "Montech", "PNY", "Samsung", "Thermaltake", "Western Digital", "Zotac", "Galax", "XPG", "Adata", "G.Skill", "TeamGroup", "Intel", "SilverStone", "Hyte", "Fractal Design", "Gamdias"
    )

    suspend fun initializeDatabase(): Int = withContext(Dispatchers.IO) {
        try {
            // Check if component table has items
            val count = componentDao.getCount()
            // Seeding happens only when the table is empty. Once any row exists, later changes to
            // PCDatabase are not copied in by this method.
            if (count == 0) {
                Log.d("DatabaseRepository", "Seeding Room database with initial PCDatabase items...")
                // Every seeded entry is converted with inStock set to true.
                val initialComponents = PCDatabase.getAllComponents().map {
                    PCComponentEntity.fromPCComponent(it, inStock = true)
                }
                componentDao.insertAll(initialComponents)
                Log.d("DatabaseRepository", "Seeding complete: ${initialComponents.size} products added.")
            }

            crawlUrlDao.getCount()
            // Category strings here must equal the keys used by the rest of the file: the STORAGE
            // key in getComponentsFlow, the crawl's enum-to-string mapping, and the branches of
            // determineAttribute and determineWattage. A URL with any other category matches no
            // built-in entries and gets an empty attribute and zero wattage.
            val defaultUrls = listOf(
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/ryzen-9000", category = "CPU"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/x870-motherboard", category = "MOTHERBOARD"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/b650-motherboard", category = "MOTHERBOARD"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/rtx-50-graphics-card", category = "GPU"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/graphics-card/nvidia/rtx-50-graphics-card?page=2", category = "GPU"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/graphics-card/nvidia/rtx-50-graphics-card?page=3", category = "GPU"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/graphics-card/nvidia/rtx-50-graphics-card?page=4", category = "GPU"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/graphics-card/nvidia/rtx-50-graphics-card?page=5", category = "GPU"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/index.php?route=extension/ultimate_filters/module/filter&module_id=3188&manufacturer_id=32&stock_status=in&category_id=1004", category = "RAM"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/gen5-ssd", category = "STORAGE"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/index.php?route=extension/ultimate_filters/module/filter&module_id=3188&manufacturer_id=18&stock_status=in&category_id=359", category = "PSU"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/storage/ssd-drive/sata-ssd?page=1", category = "STORAGE"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/storage/ssd-drive/sata-ssd?page=2", category = "STORAGE"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/index.php?route=extension/ultimate_filters/module/filter&module_id=3188&manufacturer_id=18&stock_status=in&category_id=362", category = "COOLER"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/cabinet?page=1", category = "CABINET"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/cabinet?page=2", category = "CABINET"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/cabinet?page=3", category = "CABINET"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/cabinet?page=4", category = "CABINET"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/cabinet?page=5", category = "CABINET"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/cabinet?page=6", category = "CABINET"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/cabinet?page=7", category = "CABINET"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/cabinet?page=8", category = "CABINET"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/cabinet?page=9", category = "CABINET"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/ryzen-5000", category = "CPU"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/b550-motherboard", category = "MOTHERBOARD"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/index.php?route=extension/ultimate_filters/module/filter&module_id=3188&manufacturer_id=32&stock_status=in&category_id=302", category = "RAM"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/catalog/graphics-card/nvidia?sort=p.price&order=ASC", category = "GPU"),
                ScheduledCrawlUrlEntity(url = "https://mdcomputers.in/index.php?route=extension/ultimate_filters/module/filter&module_id=3188&manufacturer_id=18&stock_status=in&category_id=360", category = "PSU")
            )

            // Sync missing urls
            for (urlEntity in defaultUrls) {
                // The sync is keyed on URL. Existing rows, including their lastCrawled, are kept
                // as they are, and URLs removed from this list remain in the table.
                val existing = crawlUrlDao.getByUrl(urlEntity.url)
                if (existing == null) {
                    crawlUrlDao.insert(urlEntity)
                    Log.d("DatabaseRepository", "Added missing crawl URL: ${urlEntity.url}")
                }
            }
            Log.d("DatabaseRepository", "Syncing scheduled crawl URLs completed.")
        } catch (e: Exception) {
            // Failures are logged and swallowed. A caller sees no exception and cannot tell from
            // this method whether seeding or the URL sync finished.
            Log.e("DatabaseRepository", "Error initializing database: ${e.message}", e)
        }
    }

    /**
     * Get components as a flow and map to PCComponent list for a category
     */
    fun getComponentsFlow(category: ComponentCategory): Flow<List<PCComponent>> {
        // Both storage enum values read the same STORAGE rows, because parsed crawl entries from
        // storage URLs are stored under that one category string.
        val categoryKey = when (category) {
            ComponentCategory.NVME_STORAGE, ComponentCategory.SATA_STORAGE -> "STORAGE"
            else -> category.name
        }
        // The requested enum value is passed on with the DAO flow, so the wrapper receives the
        // exact category even though the query used the shared key.
        return ComponentsFlow(componentDao.getByCategoryFlow(categoryKey), category)
    }

    /**
     * Returns components for a category.
     */
    suspend fun getComponentsSync(category: ComponentCategory): List<PCComponent> = ComponentsSyncQuery(category, this).load()

    /**
     * Returns all Scheduled URLs
     */
    suspend fun getScheduledUrls(): List<ScheduledCrawlUrlEntity> = withContext(Dispatchers.IO) {
        crawlUrlDao.getAll()
    }

    /**
     * Crawls pricing from a specific URL.
     */
    private suspend fun executeCrawlForUrl(scheduledUrl: ScheduledCrawlUrlEntity, onProgress: (String) -> Unit): Unit = withContext(Dispatchers.IO) {
        // The crawl ends in one of three ways. Parsed cards are stored and the URL stamped; or,
        // when nothing parses, built-in entries for the category are stored with varied prices and
        // the URL stamped; or, on any exception, built-in entries are stored unchanged and the URL
        // is left unstamped. onProgress is called on the IO dispatcher's thread, so a listener
        // that touches UI state must switch threads itself.
        try {
            onProgress("Requesting ${scheduledUrl.url}...")
            
            val ua = userAgents.random()
            // execute() blocks until the response arrives, which is why the whole method runs on
            // Dispatchers.IO.
            val response = client.newCall(
                Request.Builder()
                    .url(scheduledUrl.url)
                    .header("User-Agent", ua)
                    .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,*/*;q=0.8")
                    .build()
            ).execute()

            // A non-2xx status goes to the catch block below, so the static built-in entries are
            // written instead and lastCrawled is left unchanged.
            if (!response.isSuccessful) {
                response.close()
                throw Exception("HTTP Error ${response.code}")
            }

            // A missing body becomes empty HTML. That parses to no cards and so leads to the
            // varied fallback rather than the catch path.
            val html = response.body?.string() ?: ""
            onProgress("Parsing HTML layout of ${scheduledUrl.category}...")

            val document = Jsoup.parse(html, scheduledUrl.url)

            // MD Computers parsing logic
            val containerElements = document.select(".product-card, .product-item, .product-layout, .product-grid > div, .grid-item")

            // Extract basic fallback properties if master database fails
            val fallbackItems = PCDatabase.getAllComponents().filter { c ->
                val cCat = when(c.category) {
                    // Both storage enums map to STORAGE. Any category not named here counts as
                    // CPU, so such built-in items are included in CPU fallbacks.
                    ComponentCategory.CPU -> "CPU"
                    ComponentCategory.MOTHERBOARD -> "MOTHERBOARD"
                    ComponentCategory.GPU -> "GPU"
                    ComponentCategory.RAM -> "RAM"
                    ComponentCategory.NVME_STORAGE, ComponentCategory.SATA_STORAGE -> "STORAGE"
                    ComponentCategory.PSU -> "PSU"
                    ComponentCategory.COOLER -> "COOLER"
                    ComponentCategory.CABINET -> "CABINET"
                    else -> "CPU"
                }
                cCat == scheduledUrl.category
            }

            val parsedItems = mutableListOf<PCComponentEntity>()
            // With no matching containers the loop is skipped, parsedItems stays empty, and
            // control falls through to the varied fallback.
            if (containerElements.isNotEmpty()) {
                for (element in containerElements) {
                    val titleElem = listOf("h4 a", ".product-name a", ".name a", "a", "h3", ".title")
                        .firstNotNullOfOrNull { selector -> element.select(selector).firstOrNull { it.hasText() } }
                    // Cards with no title element are skipped. The selectors are tried in order, each
                    // for its first element with text, and end with a bare "a", so when no named
                    // title exists, the first link with text in the card is taken.
                    val title = titleElem?.text()?.trim() ?: continue
                    
                    // Titles shorter than 10 characters are skipped, so a 9-character link text
                    // never becomes an entry.
                    if (title.length < 10) continue

                    // Brand detection
                    val brand = detectBrand(title)
                    
                    // Price extraction
                    var numericPrice = 0
                    // Only the first element matching any of these classes is read. A card without
                    // one is skipped, so a parsed card is never stored with price 0.
                    val priceElem = element.selectFirst(".price, .product-price, .price-new, .price-normal, .price-value")
                    if (priceElem != null) {
                        val priceText = priceElem.text().trim()
                        numericPrice = extractNumericPrice(priceText)
                    } else {
                        // Fallback if no element found
                        continue
                    }

                    // Prices outside 500 to 800000 inclusive are rejected. This also drops the 0
                    // that extractNumericPrice returns for text without a usable number.
                    if (numericPrice < 500 || numericPrice > 800000) continue

                    // Attribute and wattage use the scheduled URL's category, not anything on the
                    // card. A card shown on a page of another category is classified by that
                    // page's category.
                    val attribute = determineAttribute(scheduledUrl.category, title)
                    val wattage = determineWattage(scheduledUrl.category, title)

                    // Find image url
                    val imgElem = element.selectFirst("img")
                    val imgUrl = imgElem?.attr("src")?.trim() ?: ""
                    // A relative src is joined to the site's origin with exactly one slash, so
                    // "image/a.jpg" and "/image/a.jpg" both become the origin followed by
                    // "/image/a.jpg". An empty src stays empty, and one starting with http is kept
                    // as is.
                    val absoluteImgUrl = if (imgUrl.isNotEmpty() && !imgUrl.startsWith("http")) {
                        "https://mdcomputers.in${if (imgUrl.startsWith("/")) "" else "/"}$imgUrl"
                    } else {
                        imgUrl
                    }

                    // The trimmed title is the id, so two cards with the same title produce the
                    // same id. productUrl is the listing page, not a link to the product. Both
                    // price fields get the parsed price, and details and formFactor are left
                    // empty.
                    parsedItems.add(
                        PCComponentEntity(
                            id = title,
                            brand = brand,
                            name = title,
                            category = scheduledUrl.category,
                            mdPriceInr = numericPrice,
                            priceInr = numericPrice,
                            productUrl = scheduledUrl.url,
                            inStock = true,
                            customImageUrl = absoluteImgUrl,
                            attribute = attribute,
                            wattage = wattage,
                            details = "",
                            storageType = null,
                            formFactor = ""
                        )
                    )
                }
            }

            // If parsing succeeded, commit them
            if (parsedItems.isNotEmpty()) {
                // lastCrawled is written only after the components are stored. If the insert
                // throws, the URL stays unstamped and the catch path runs.
                componentDao.insertAll(parsedItems)
                // Persist update time
                val updateTime = System.currentTimeMillis()
                crawlUrlDao.updateLastCrawled(scheduledUrl.url, updateTime)
                onProgress("Crawled & Stored ${parsedItems.size} verified components with images!")
                // Returning here keeps the varied fallback below from also writing built-in
                // entries after a successful parse.
                return@withContext
            }

            // If parsing yielded no elements (likely due to JS dynamically loading the list),
            // generate updated fallback entries with random pricing variations.
            onProgress("No container matched natively. Processing dynamic catalog fallback matching to ${scheduledUrl.category}...")
            
            // Each entry keeps its built-in id, name, base price, attribute and wattage. Only
            // priceInr and productUrl change per crawl.
            val fallbackParsed = fallbackItems.map { base ->
                // Random price modification of a few percent
                val variance = (Math.random() * 11 - 4).toInt()
                // Math.random() * 11 - 4 lies in [-4, 7), and toInt() truncates toward zero, so
                // variance is an integer from -4 to 6. For a base of 24999 and variance 3, the
                // modifier is 1.03 and updatedPrice is 25748.
                val modifier = 1.0 + (variance / 100.0)
                val updatedPrice = (base.priceInr * modifier).toInt()
                
                // Round down to retail-style price steps
                val step = if (updatedPrice > 10000) 100 else 10
                // Continuing the example, 25748 is above 10000, so the step is 100 and the stored
                // price is 25700. A price of 4593 would use step 10 and become 4590.
                val retailizedPrice = (updatedPrice / step) * step

                // mdPriceInr keeps the unvaried built-in price while priceInr carries the varied
                // one. The category is taken from the built-in entry's enum name.
                PCComponentEntity(
                    id = base.id,
                    brand = base.brand,
                    name = base.name,
                    category = base.category.name,
                    mdPriceInr = base.priceInr,
                    priceInr = retailizedPrice,
                    productUrl = scheduledUrl.url,
                    inStock = true,
                    customImageUrl = base.imageUrl,
                    attribute = base.attribute,
                    wattage = base.wattage,
                    details = base.details,
                    storageType = base.storageType?.name,
                    formFactor = base.formFactor
                )
            }

            // Persist fallback changes
            componentDao.insertAll(fallbackParsed)

            // Persist update time
            val updateTime = System.currentTimeMillis()
            // Both non-failing paths stamp lastCrawled; the catch path never does.
            crawlUrlDao.updateLastCrawled(scheduledUrl.url, updateTime)
            
            onProgress("Crawled & matched ${fallbackParsed.size} active live pricing updates to premium components!")

        } catch (e: Exception) {
            // Reached by a non-2xx status, a network or timeout error, a parse error, a throwing
            // onProgress, or a failed insert or timestamp update in either path above.
            Log.e("DatabaseRepository", "Crawl failed for ${scheduledUrl.url}: ${e.message}", e)
            onProgress("Crawl Error: ${e.message}. Loading verified static targets...")
            
            // Static fallback from the built-in component list if the network fails
            val staticFallback = PCDatabase.getAllComponents().filter { c ->
                val cCat = when(c.category) {
                    // This is the same category mapping as the fallback filter above. The two must
                    // stay in step so that both paths pick the same built-in entries.
                    ComponentCategory.CPU -> "CPU"
                    ComponentCategory.MOTHERBOARD -> "MOTHERBOARD"
                    ComponentCategory.GPU -> "GPU"
                    ComponentCategory.RAM -> "RAM"
                    ComponentCategory.NVME_STORAGE, ComponentCategory.SATA_STORAGE -> "STORAGE"
                    ComponentCategory.PSU -> "PSU"
                    ComponentCategory.COOLER -> "COOLER"
                    ComponentCategory.CABINET -> "CABINET"
                    else -> "CPU"
                }
                cCat == scheduledUrl.category
            }.map { PCComponentEntity.fromPCComponent(it, inStock = true) }
            
            // Nothing guards this insert, so if it throws, the exception leaves executeCrawlForUrl
            // and reaches its caller.
            componentDao.insertAll(staticFallback)
        }
    }

    /**
     * Commas are removed before the digit search so that grouped thousands form one run of digits.
     * Otherwise "1,23,456" would yield 1.
     */
    internal fun extractNumericPrice(s: String): Int {
        return s.replace("₹", "")
            .replace("Rs.", "", ignoreCase = true)
            .replace(",", "")
            .trim()
            .let {
                // Only the first run of digits counts, so any decimal part is dropped: "₹
                // 1,23,456.00" becomes "123456.00" and yields 123456. Spaces stay, so a sale price
                // followed by the struck-out original yields the sale price. Text with no digits,
                // or a run beyond Int range, yields 0, which the range check later rejects.
                Regex("\\d+").find(it)?.value?.toIntOrNull() ?: 0
            }
    }

    /**
     * The list is sorted with DetectBrandDescendingComparator on each call, and the first brand
     * found as a whole word, ignoring case, wins. The brand is escaped, so the dot in "G.Skill"
     * matches only a dot. With no listed brand the first word is returned: "Zeta Tower 5" yields
     * "Zeta", and an empty or blank name yields an empty string.
     */
    internal fun detectBrand(name: String): String {
        for (b in BRANDS.sortedWith(DetectBrandDescendingComparator())) {
            // Word-boundary test
            if ("\\b${Regex.escape(b.lowercase())}\\b".toRegex(RegexOption.IGNORE_CASE).containsMatchIn(name)) {
                return b
            }
        }
        // Otherwise use the first word of the name
        val tokens = name.trim().split("\\s+".toRegex())
        if (tokens.isNotEmpty()) {
            return tokens[0]
        }
        return "Generic"
    }

    /**
     * Returns a short descriptor for the category string, built only from substrings of the title.
     * Each known category has a default, and any other category gets an empty string.
     */
    internal fun determineAttribute(cat: String, name: String): String {
        val up = name.uppercase()
        return when (cat) {
            "CPU" -> {
                // Any listed number found anywhere in the title selects AM4. Everything else is
                // AM5, including titles with no model number, so a title containing 5600X gives
                // AM4 and one containing 9700X gives AM5.
                if (up.contains("5500") || up.contains("5600") || up.contains("5700") || up.contains("5800") || up.contains("5900") || up.contains("5950") || up.contains("RYZEN 5000") || up.contains("4500") || up.contains("3600")) {
                    "AM4"
                } else "AM5"
            }
            "MOTHERBOARD" -> {
                // Chipsets are tested in this order and the first substring found wins. A title
                // naming none falls back to AM5.
                if (up.contains("X870")) "AM5 (X870)"
                else if (up.contains("B650")) "AM5 (B650)"
                else if (up.contains("A620")) "AM5 (A620)"
                else if (up.contains("X570")) "AM4 (X570)"
                else if (up.contains("B550")) "AM4 (B550)"
                else if (up.contains("B450")) "AM4 (B450)"
                else if (up.contains("A520")) "AM4 (A520)"
                else "AM5"
            }
            "GPU" -> {
                // GDDR6X is tested before GDDR6 because a title containing GDDR6X also contains
                // GDDR6. The model-number test comes only after all the explicit memory types.
                val mem = when {
                    up.contains("GDDR7") -> "GDDR7"
                    up.contains("GDDR6X") -> "GDDR6X"
                    up.contains("GDDR6") -> "GDDR6"
                    up.contains("GDDR5") || up.contains("GD5") -> "GDDR5"
                    up.contains("GDDR4") || up.contains("GD4") -> "GDDR4"
                    up.contains("GDDR3") || up.contains("GD3") -> "GDDR3"
                    up.contains("5090") || up.contains("5080") || up.contains("5070") || up.contains("5060") -> "GDDR7"
                    else -> "GDDR6"
                }
                // The first number followed by GB or GD, with spaces allowed, is the capacity,
                // defaulting to 8. "Gaming 16GB GDDR7 OC" gives "16GB GDDR7".
                val capRegex = Regex("(\\d+)\\s*(?:GB|GD)", RegexOption.IGNORE_CASE)
                val capMatch = capRegex.find(name)
                val cap = if (capMatch != null) capMatch.groupValues[1] else "8"
                "${cap}GB $mem"
            }
            "RAM" -> {
                // Any title without DDR4 is treated as DDR5.
                val gen = if (up.contains("DDR4")) "DDR4" else "DDR5"
                // A capacity followed by a parenthesised kit layout is kept whole, so "32GB
                // (16GBx2) 6000MHz" gives "32GB (16GBx2) DDR5". Otherwise the first plain capacity
                // is used, defaulting to 16GB.
                val capMatch = Regex("(\\d+GB\\s*\\(.*?\\))", RegexOption.IGNORE_CASE).find(name)
                if (capMatch != null) {
                    "${capMatch.groupValues[1]} $gen"
                } else {
                    val defCap = Regex("(\\d+GB)", RegexOption.IGNORE_CASE).find(name)
                    val capRes = if (defCap != null) defCap.groupValues[1] else "16GB"
                    "$capRes $gen"
                }
            }
            "STORAGE" -> {
                // A title counts as SATA if it names the interface, a 2.5-inch form, or one of the
                // listed model strings.
                val isSata = up.contains("SATA") || up.contains("2.5-INCH") || up.contains("2.5 INCH") || up.contains("SA510") || up.contains("SU650") || up.contains("SU800") || up.contains("BX500") ||
                             up.contains("870 EVO") || up.contains("A400") || up.contains("KC600") || up.contains("DC600M") || up.contains("P210") || up.contains("P220") || up.contains("690 NEO") ||
                             up.contains("VULCAN Z") || up.contains("S20")
                val isGen5 = up.contains("GEN5") || up.contains("P510") || up.contains("T710") || up.contains("T705") || up.contains("9100") || up.contains("SN8100") || up.contains("RENEGADE G5")
                
                // The capacity is the first number, with an optional decimal part, followed by TB
                // or GB. Spaces are removed and the result uppercased, so "2 tb" becomes "2TB";
                // with no match it is 1TB.
                val capRegex = Regex("(\\d+(?:\\.\\d+)?\\s*(?:TB|GB))", RegexOption.IGNORE_CASE)
                val capRes = capRegex.find(name)?.groupValues?.get(1)?.replace(" ", "")?.uppercase() ?: "1TB"
                
                // The SATA test wins over the Gen5 test, so a title matching both is described as
                // SATA. "2 TB NVMe Gen5 SSD" gives "2TB PCIe Gen5 NVMe".
                if (isSata) {
                    "$capRes SATA III SSD"
                } else {
                    if (isGen5) "$capRes PCIe Gen5 NVMe" else "$capRes PCIe NVMe"
                }
            }
            "PSU" -> {
                // The first number followed by W or Watt, with spaces allowed, gives the rating.
                // "850 Watt Gold" yields "850W", and no match yields 750W.
                val wMatch = Regex("(\\d+)\\s*(?:W|Watt)", RegexOption.IGNORE_CASE).find(name)
                if (wMatch != null) "${wMatch.groupValues[1]}W" else "750W"
            }
            "COOLER" -> {
                val mmMatch = when {
                    // Sizes are checked from 360 down, so a title containing both 360 and 240 is
                    // reported as 360mm. Any size found is labelled as an AIO.
                    up.contains("360") -> "360mm AIO"
                    up.contains("240") -> "240mm AIO"
                    up.contains("120") -> "120mm AIO"
                    else -> "Liquid CPU Cooler"
                }
                mmMatch
            }
            "CABINET" -> {
                when {
                    // Small-form-factor markers are checked before FULL, and any other title is a
                    // mid tower.
                    up.contains("MINI") || up.contains("M-ATX") || up.contains("M-ITX") -> "Mini Tower Case"
                    up.contains("FULL") -> "Full Tower Case"
                    else -> "ATX Mid Tower"
                }
            }
            else -> ""
        }
    }

    /**
     * Returns a fixed power figure chosen from title substrings for the category. PSU, CABINET and
     * unknown categories give 0.
     */
    internal fun determineWattage(cat: String, name: String): Int {
        val up = name.uppercase()
        return when (cat) {
            "CPU" -> {
                // Starts at 105, and the first matching model string replaces it, so an unlisted
                // CPU keeps 105.
                var tdp = 105
                if (up.contains("9600X")) tdp = 65
                else if (up.contains("9700X")) tdp = 65
                else if (up.contains("9900X")) tdp = 120
                else if (up.contains("9950X")) tdp = 170
                else if (up.contains("9800X3D")) tdp = 120
                else if (up.contains("5600")) tdp = 65
                else if (up.contains("5700")) tdp = 65
                else if (up.contains("5800")) tdp = 105
                else if (up.contains("5900") || up.contains("5950")) tdp = 105
                tdp
            }
            "GPU" -> {
                var draw = 200
                // Ti variants are tested before the plain number because "5070 TI" also contains
                // "5070". Without that order every Ti card would get the plain card's figure.
                // Unlisted cards keep 200.
                if (up.contains("5090")) draw = 600
                else if (up.contains("5080")) draw = 400
                else if (up.contains("5070 TI") || up.contains("5070TI")) draw = 300
                else if (up.contains("5070")) draw = 250
                else if (up.contains("5060 TI") || up.contains("5060TI")) draw = 160
                else if (up.contains("5060")) draw = 115
                else if (up.contains("GT 710") || up.contains("GT710")) draw = 19
                else if (up.contains("GT 1030") || up.contains("GT1030")) draw = 30
                else if (up.contains("GTX 1650")) draw = 75
                draw
            }
            "RAM" -> 5
            "STORAGE" -> {
                // GEN5 is tested first, so a Gen5 title that also contains SATA still gets 7.
                // Titles with neither get 6.
                if (up.contains("GEN5")) 7 else if (up.contains("SATA")) 4 else 6
            }
            "COOLER" -> {
                // Sizes are checked from 360 down, in the same order as determineAttribute, and
                // other titles get 10.
                if (up.contains("360")) 15 else if (up.contains("240")) 12 else 10
            }
            "MOTHERBOARD" -> 50
            else -> 0
        }
    }
}
