/*
 * Fetches one scheduled category page, reads its product cards with Jsoup and merges each priced
 * product into the local component table. Control runs in order: fetch with OkHttp, stop on an
 * HTTP failure or empty body, select the cards, then for each card extract its link, title, price
 * and stock wording and derive brand, attribute and wattage through repository helpers. A row
 * found by id or by product URL gets its price and stock updated, while an unmatched card is
 * inserted only when in stock. Progress text goes to onProgress, and exceptions are logged and
 * reported rather than rethrown.
 */
package com.example.model.db

import android.util.Log
import com.example.model.PCComponent
import java.util.Locale
import kotlin.random.Random
import okhttp3.Request
import org.jsoup.Jsoup

internal suspend fun DatabaseRepository.executeCrawlForUrl(
    scheduledUrl: ScheduledCrawlUrlEntity,
    onProgress: (String) -> Unit,
) {
    val url = scheduledUrl.url
    val category = scheduledUrl.category
    onProgress("Updating ${category} price list...")

    var updatedCount = 0
    var newCount = 0

    try {
        // If userAgents is empty, nextInt throws, and the outer catch reports that as a crawl
        // error.
        val randomAgent = userAgents[Random.nextInt(userAgents.size)]
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", randomAgent)
            .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
            .header("Accept-Language", "")
            .build()

        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            Log.w("DatabaseRepository", "Crawl failed for URL: $url with HTTP code ${response.code}")
            onProgress("Crawl failed: HTTP ${response.code}")
            response.close()
            // Early returns skip the last-crawled update at the end, so a failed URL keeps its
            // previous crawl time.
            return
        }

        // A missing body becomes an empty string and is treated the same as empty HTML.
        val htmlString = response.body?.string() ?: ""
        if (htmlString.isEmpty()) {
            Log.w("DatabaseRepository", "Crawl returned empty HTML for URL: $url")
            onProgress("Crawl returned empty HTML")
            return
        }

        val jsoupDoc = Jsoup.parse(htmlString)

        // Standard product card selectors
        val cards = jsoupDoc.select(
            ".retrinapro-productlist-all_products_design, " +
            ".product-grid-item, " +
            ".product-layout, " +
            ".product-thumb, " +
            ".product-item-container"
        )

        if (cards.isEmpty()) {
            Log.d("DatabaseRepository", "No product cards found using standard selectors on $url")
            onProgress("No products found on page.")
            return
        }

        // Cards with no title link, no URL or no positive price are skipped silently and are not
        // counted in either total.
        for (card in cards) {
            // Find product link/title inside the card
            val titleLink = card.select(".product-entities-title a, h4 a, h3 a, .caption h4 a, .name a, .title a").first()
                ?: continue

            // Prioritize absolute URL to ensure no relative link errors in the database
            var productUrl = titleLink.attr("abs:href").trim()
            // The page is parsed without a base URI, so abs:href is non-empty only when the href
            // is already absolute; otherwise the raw href, possibly relative, is stored.
            if (productUrl.isEmpty()) {
                productUrl = titleLink.attr("href").trim()
            }
            if (productUrl.isEmpty()) continue

            // Title cleanup & HTML entities decoded
            var productTitle = titleLink.text().trim()
                .replace("&quot;", "\"")
                .replace("&#039;", "'")

            // 1. Extract Price
            // Check for sale/special price (.price-new, .ins span.amount), fallback to standard/regular prices
            val specialPriceNode = card.select(".ins span.amount, .price-new, span.price-new, .special-price").first()
                ?: card.select("span.amount, .price, .price-normal, span.price").first()

            // A card with no price node falls back to the text "0", which reaches the
            // positive-price check below as an ordinary price string.
            val rawPriceText = specialPriceNode?.text() ?: "0"
            val extractedPrice = extractNumericPrice(rawPriceText)

            if (extractedPrice <= 0) {
                // Skip cards without a usable price
                continue
            }

            // Convert market price to Sys Cart retail price
            val sysCartPrice = PCComponent.calculateSysCartPrice(extractedPrice)

            // 2. Extract Stock Status
            val cardText = card.text()
            // Stock is judged by case-insensitive substring search over all of the card's text, so
            // any other wording counts as in stock.
            val isOutOfStock = cardText.contains("Out Of Stock", ignoreCase = true) ||
                              cardText.contains("Sold Out", ignoreCase = true)

            // 3. Extract other specs (Brand, Attribute, Wattage)
            val detectedBrand = detectBrand(productTitle)
            val attribute = determineAttribute(category, productTitle)
            val wattage = determineWattage(category, productTitle)

            // 4. Generate Unique Slug ID based on title + brand + category
            val fullName = "$detectedBrand $productTitle$attribute"
            // The slug lowercases the title and collapses runs of underscores but keeps spaces, so
            // category CPU, brand AMD and title "Ryzen 5 5600X" give the id "cpu_amd_ryzen 5
            // 5600x".
            val titleSlug = productTitle.lowercase(Locale.ROOT)
                .replace(Regex("_+"), "_")
                .trim(*charArrayOf())
            val safeId = "${category.lowercase(Locale.ROOT)}_${detectedBrand.lowercase(Locale.ROOT)}_$titleSlug"
                .trim(*charArrayOf())

            // Extract Image Url, falling back to lazy-loaded source
            val imgNode = card.select("img").first()
            // Uses src when it is non-blank after trimming, then data-src for lazy-loaded images,
            // then an empty string.
            val imgUrl = imgNode?.attr("src")?.trim()?.ifEmpty { null }
                ?: imgNode?.attr("data-src")?.trim()
                ?: ""

            // Match with local database (first by ID, then by direct source URL)
            val existing = componentDao.getById(safeId) ?: componentDao.getByUrl(productUrl)
            // Only the two prices, stock flag and timestamp change on an existing row; a product
            // now out of stock is kept and marked unavailable rather than removed.
            if (existing != null) {
                // Update existing details
                componentDao.updatePriceAndStock(
                    id = existing.id,
                    mdPriceInr = extractedPrice,
                    priceInr = sysCartPrice,
                    inStock = !isOutOfStock,
                    lastUpdated = System.currentTimeMillis()
                )
                updatedCount++
            } else {
                // Insert new part only if in stock
                if (!isOutOfStock) {
                    // Extract Storage Type (NVMe or SATA)
                    val storageType = if (category == "STORAGE") {
                        // In the STORAGE category, any title without "SATA" is classed as NVME.
                        if (productTitle.uppercase(Locale.ROOT).contains("SATA")) "SATA" else "NVME"
                    } else null

                    // inStock is always true here because this branch runs only for cards not
                    // marked out of stock; formFactor is left empty.
                    val newComponent = PCComponentEntity(
                        id = safeId,
                        name = productTitle,
                        category = category,
                        priceInr = sysCartPrice,
                        mdPriceInr = extractedPrice,
                        wattage = wattage,
                        attribute = attribute,
                        details = fullName,
                        brand = detectedBrand,
                        storageType = storageType,
                        formFactor = "",
                        productUrl = productUrl,
                        customImageUrl = imgUrl,
                        inStock = true,
                        lastUpdated = System.currentTimeMillis()
                    )
                    componentDao.insert(newComponent)
                    newCount++
                }
            }
        }

        // Update crawl timestamp
        crawlUrlDao.updateLastCrawled(url, System.currentTimeMillis())
        // The timestamp is written only after every card has been processed.
        Log.d("DatabaseRepository", "Crawl success: $url (Updated: $updatedCount, New Added: $newCount)")
        onProgress("Finished: Added $newCount new, Updated $updatedCount components.")

    } catch (e: Exception) {
        // Rows already written earlier in the loop stay in the database, and the crawl timestamp
        // is not updated.
        Log.e("DatabaseRepository", "Exception crawling URL: $url", e)
        onProgress("Crawl error: ${e.message}")
    }
}
