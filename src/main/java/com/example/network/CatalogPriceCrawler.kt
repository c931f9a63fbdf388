package com.example.network

import android.content.Context
import android.util.Log
import com.example.model.LiveProduct
import com.example.model.PCComponent
import com.example.model.PCDatabase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup

/**
 * Reads a part's live price from the store's catalog search: the first product card that the
 * search for the part's name returns gives its title, store price, stock and link. The store's
 * address is the "store_url" setting in the "catalog_price_crawler" preferences; by default it is
 * the real store.
 */
object CatalogPriceCrawler {
    private const val DEFAULT_STORE_URL = "https://mdcomputers.in"
    private var storeUrl = DEFAULT_STORE_URL

    private val client = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    fun initialize(context: Context) {
        storeUrl = context.getSharedPreferences("catalog_price_crawler", Context.MODE_PRIVATE)
            .getString("store_url", DEFAULT_STORE_URL) ?: DEFAULT_STORE_URL
    }

    /**
     * Never throws: an unreachable store, a failed page or no matching card gives a LiveProduct
     * that is out of stock and has no price.
     */
    suspend fun getPriceForComponent(name: String): LiveProduct = withContext(Dispatchers.IO) {
        val category = PCDatabase.getAllComponents().firstOrNull { it.name == name }?.category
        val missing = LiveProduct(title = name, priceInr = 0, formattedPrice = "", inStock = false,
            stockText = "Not found", matchedComponentCategory = category)
        try {
            val url = "$storeUrl/index.php".toHttpUrl().newBuilder()
                .addQueryParameter("route", "product/search")
                .addQueryParameter("search", name)
                .build()
            val html = client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return@withContext missing
                response.body?.string() ?: ""
            }
            // The same card, title, price and stock rules as the catalog crawl
            val (card, titleLink) = Jsoup.parse(html, url.toString()).select(
                ".retrinapro-productlist-all_products_design, .product-grid-item, .product-layout, .product-thumb, .product-item-container"
            ).firstNotNullOfOrNull { card -> card.selectFirst(".product-entities-title a, h4 a, h3 a, .caption h4 a, .name a, .title a")?.let { card to it } }
                ?: return@withContext missing
            val priceText = (card.selectFirst(".ins span.amount, .price-new, span.price-new, .special-price")
                ?: card.selectFirst("span.amount, .price, .price-normal, span.price"))?.text() ?: ""
            val mdPrice = Regex("\\d+").find(priceText.replace(",", ""))?.value?.toIntOrNull() ?: 0
            if (mdPrice <= 0) return@withContext missing
            val cardText = card.text()
            val inStock = !cardText.contains("Out Of Stock", ignoreCase = true) &&
                !cardText.contains("Sold Out", ignoreCase = true)
            val price = PCComponent.calculateSysCartPrice(mdPrice)
            LiveProduct(
                title = titleLink.text().trim(),
                priceInr = price,
                mdPriceInr = mdPrice,
                formattedPrice = PCComponent.formatInr(price),
                formattedMdPrice = PCComponent.formatInr(mdPrice),
                inStock = inStock,
                stockText = if (inStock) "In Stock" else "Out Of Stock",
                matchedComponentCategory = category,
                productUrl = titleLink.attr("abs:href")
            )
        } catch (e: Exception) {
            Log.w("CatalogPriceCrawler", "Live price lookup failed for $name: ${e.message}")
            missing.copy(stockText = "Store unreachable")
        }
    }
}
