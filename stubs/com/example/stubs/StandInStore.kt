// STAND-IN: a small replacement for the online store, which cannot be reached from these
// machines. An HTTP server on 127.0.0.1 (port chosen at start) renders, from its own catalog data
// file (stubs/catalog.tsv), category listing pages with the product cards that the app's crawler
// parses, the catalog search that the live-price crawler reads, and one image per part. It is
// not the store: it knows only its data file, and a run or a test hands its URLs to the app as
// input (the crawl table, the live-price crawler's store setting).
package com.example.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class StandInStore(dataFile: File = File("stubs/catalog.tsv")) : AutoCloseable {
    class Item(val category: String, val page: String, val title: String, @Volatile var price: Int, val inStock: Boolean) {
        val id: String get() = title.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')
    }

    val items: List<Item> = dataFile.readLines().drop(1).filter { it.isNotBlank() }.map { line ->
        val f = line.split('\t')
        Item(f[0], f[1], f[2], f[3].toInt(), f[4] == "in")
    }

    /** Paths that answer 500, to play a store page that fails. */
    val failingPages = mutableSetOf<String>()
    /** Cards give their image only as data-src, as a page that lazy-loads its images. */
    @Volatile var lazyImages = false
    /** How many times each image was asked for, by item id. */
    val imageRequests = java.util.concurrent.ConcurrentHashMap<String, Int>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newFixedThreadPool(4)
        createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        start()
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** One listing page per category page of the data file, with the app's category name. */
    fun crawlUrls(): List<Pair<String, String>> =
        items.map { "$baseUrl/catalog/${it.page}" to it.category }.distinct()

    fun item(title: String): Item = items.first { it.title == title }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when {
            path in failingPages -> send(exchange, 500, "text/plain", "Internal Server Error".toByteArray())
            path.startsWith("/catalog/") -> {
                val page = path.removePrefix("/catalog/")
                val cards = items.filter { it.page == page }
                if (cards.isEmpty()) send(exchange, 404, "text/plain", "Not Found".toByteArray())
                else send(exchange, 200, "text/html; charset=utf-8", listing(cards).toByteArray())
            }
            path == "/index.php" && query["route"] == "product/search" -> {
                val words = query["search"].orEmpty().lowercase().split(' ').filter { it.isNotBlank() }
                val found = items.filter { item -> words.isNotEmpty() && words.all { it in item.title.lowercase() } }
                send(exchange, 200, "text/html; charset=utf-8", listing(found).toByteArray())
            }
            path.startsWith("/image/") -> {
                val item = items.firstOrNull { "/image/${it.id}.png" == path }
                if (item == null) send(exchange, 404, "text/plain", "Not Found".toByteArray())
                else {
                    imageRequests.merge(item.id, 1, Int::plus)
                    send(exchange, 200, "image/png", image(item))
                }
            }
            else -> send(exchange, 404, "text/plain", "Not Found".toByteArray())
        }
    }

    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

    private fun listing(cards: List<Item>): String = buildString {
        append("<html><body><div class=\"product-grid\">\n")
        for (item in cards) {
            val price = "%,d".format(item.price)
            append("<div class=\"product-layout\">")
            append("<img ${if (lazyImages) "data-src" else "src"}=\"$baseUrl/image/${item.id}.png\" alt=\"${escape(item.title)}\">")
            append("<div class=\"caption\"><h4><a href=\"$baseUrl/product/${item.id}.html\">${escape(item.title)}</a></h4>")
            append("<p class=\"price\"><span class=\"price-new\">₹$price</span></p>")
            append("<p class=\"stock\">${if (item.inStock) "In Stock" else "Out Of Stock"}</p></div></div>\n")
        }
        append("</div></body></html>")
    }

    // A 600x400 picture: one solid rectangle in a colour taken from the part's id
    private fun image(item: Item): ByteArray {
        val img = BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color(0x1E2D44)
        g.fillRect(0, 0, 600, 400)
        g.color = java.awt.Color(item.id.hashCode() or 0x404040)
        g.fillRect(100, 80, 400, 240)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }

    override fun close() = server.stop(0)
}
