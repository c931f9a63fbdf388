/*
 * Keeps a private app directory of downscaled WebP copies of component images so they can be shown
 * offline, and publishes progress through a StateFlow. Each image is stored under the MD5 hex of
 * its source URL, or of the component id when the URL is empty, so lookups and downloads agree on
 * the path without any index. precacheAllImages counts what is already on disk, downloads the rest
 * on a thread pool through downloadAndSaveImage, then recounts and stores the finish time in
 * shared preferences. downloadAndSaveImage may first resolve a page URL to an image link, then
 * decodes it, scales it to at most 500 pixels per side and writes it through a temporary file.
 */
package com.example.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.example.model.PCComponent
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Being a singleton, it shares one cacheStatus across every collector and every concurrent caller.
 */
object OfflineImageCacheManager {
    /**
     * Only this object writes the mutable flow; outside code sees the read-only view below.
     */
    private val _cacheStatus = MutableStateFlow(CacheStatus())
    val cacheStatus: StateFlow<CacheStatus> = _cacheStatus.asStateFlow()

    private const val PREFS_NAME = "offline_cache_prefs"
    private const val KEY_LAST_PRECACHE_TIME = "last_precache_time"

    /**
     * Returns 0 until a time has been stored; precacheAllImages stores one after each run, whether
     * or not its downloads succeeded.
     */
    fun getLastPrecacheAttempt(context: Context): Long {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getLong(KEY_LAST_PRECACHE_TIME, 0L)
    }

    fun setLastPrecacheAttempt(context: Context, time: Long) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putLong(KEY_LAST_PRECACHE_TIME, time).apply()
    }

    private const val CACHE_DIR_NAME = "cached_product_images"

    /**
     * Creates the directory if it is missing, so every path built on it has a parent directory to
     * write into.
     */
    fun getCacheDir(context: Context): File {
        val dir = File(context.filesDir, CACHE_DIR_NAME)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Each byte becomes two lowercase hex characters, so every name is 32 characters long.
     */
    private fun md5(input: String): String {
        val md = java.security.MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    private fun getFileForUrl(context: Context, imageUrl: String, componentId: String): File {
        val dir = getCacheDir(context)
        // The key is the URL as given, not the resolved fetch URL, so a page link is cached under
        // the page link even though the image was fetched from elsewhere.
        val nameHash = md5(imageUrl.ifEmpty { componentId })
        return File(dir, "$nameHash.webp")
    }

    fun getLocalCachedFile(context: Context, imageUrl: String, componentId: String): File? {
        // With both keys empty there is nothing meaningful to hash, so this is treated as not
        // cached.
        if (imageUrl.isEmpty() && componentId.isEmpty()) return null
        val file = getFileForUrl(context, imageUrl, componentId)
        // A zero-length file counts as missing, so an empty file is fetched again.
        return if (file.exists() && file.length() > 0) {
            file
        } else {
            null
        }
    }

    /**
     * cachedCount counts only listed components with a file, while totalSizeBytes sums every file
     * in the directory, including files for unlisted components and any leftover .tmp files.
     */
    fun refreshCacheStats(context: Context, components: List<PCComponent>) {
        val dir = getCacheDir(context)
        val files = dir.listFiles() ?: emptyArray()
        val currentCount = components.size
        val cachedCount = components.count { getLocalCachedFile(context, it.imageUrl, it.id) != null }
        val totalSize = files.sumOf { it.length() }
        _cacheStatus.update {
            it.copy(
                cachedCount = cachedCount,
                totalCount = currentCount,
                totalSizeBytes = totalSize
            )
        }
    }

    suspend fun precacheAllImages(context: Context, components: List<PCComponent>) {
        // A call made while a run is in progress returns at once and does not wait for that run.
        if (_cacheStatus.value.isCaching) return

        // Components with no image URL still count toward totalCount but are never downloaded.
        val activeComponents = components.filter { it.imageUrl.isNotEmpty() }

        _cacheStatus.update {
            it.copy(isCaching = true, totalCount = components.size, cachedCount = 0, lastError = null)
        }

        withContext(Dispatchers.IO) {
            refreshCacheStats(context, components)

            // Progress starts from the images that are already cached
            val initialCount = _cacheStatus.value.cachedCount
            // With 40 components, 10 already cached and 30 missing, the counter starts at 10 and
            // reaches 40 once all 30 attempts have finished.
            val downloadedCount = java.util.concurrent.atomic.AtomicInteger(initialCount)

            val executor = java.util.concurrent.Executors.newFixedThreadPool(12)

            val missingComponents = activeComponents.filter { getLocalCachedFile(context, it.imageUrl, it.id) == null }
            missingComponents.forEach { component ->
                executor.submit {
                    try {
                        downloadAndSaveImage(context, component.imageUrl, component.id)
                    } catch (e: Exception) {
                        // ignore individual failure
                    } finally {
                        // This runs after failed downloads too, so the count tracks finished
                        // attempts. The directory is rescanned after each attempt to refresh the
                        // size.
                        val count = downloadedCount.incrementAndGet()
                        val sizeSum = getCacheDir(context).listFiles()?.sumOf { it.length() } ?: 0L
                        _cacheStatus.update {
                            it.copy(cachedCount = count, totalSizeBytes = sizeSum)
                        }
                    }
                }
            }

            // shutdown accepts no new tasks but lets queued ones finish. The loop then blocks this
            // IO thread, polling every 100 ms and ignoring interrupts, until every task is done.
            executor.shutdown()
            while (!executor.isTerminated) {
                try {
                    Thread.sleep(100)
                } catch (_: InterruptedException) {}
            }

            // Recalculate stats on finish
            refreshCacheStats(context, components)
            _cacheStatus.update { it.copy(isCaching = false) }
            setLastPrecacheAttempt(context, System.currentTimeMillis())
        }
    }

    /**
     * Returns an already cached file without touching the network. Returns null for an empty URL,
     * a non-200 response, undecodable data or any exception.
     */
    internal fun downloadAndSaveImage(context: Context, imageUrl: String, componentId: String): File? {
        if (imageUrl.isEmpty()) return null
        val fetchUrl = resolveDirectImageUrl(imageUrl)
        val destFile = getFileForUrl(context, imageUrl, componentId)
        if (destFile.exists() && destFile.length() > 0) {
            return destFile
        }

        // Writing to a .tmp sibling and renaming it afterwards keeps a partly written image from
        // ever appearing under the name that getLocalCachedFile checks.
        val tempFile = File(destFile.parentFile, "${destFile.name}.tmp")
        var conn: HttpURLConnection? = null
        var input: InputStream? = null
        try {
            val url = URL(fetchUrl)
            conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 6000
            conn.readTimeout = 6000
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
            conn.setRequestProperty("Referer", "https://mdcomputers.in/")
            conn.connect()

            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                input = conn.inputStream
                val decodedBitmap = BitmapFactory.decodeStream(input)
                if (decodedBitmap != null) {
                    val scaledBitmap = scaleBitmap(decodedBitmap, 500)
                    FileOutputStream(tempFile).use { fos ->
                        @Suppress("DEPRECATION")
                        scaledBitmap.compress(Bitmap.CompressFormat.WEBP, 82, fos)
                    }
                    // scaleBitmap hands back the same object when no scaling is needed, so the
                    // copy is recycled only when it is a separate bitmap.
                    if (scaledBitmap != decodedBitmap) {
                        scaledBitmap.recycle()
                    }
                    decodedBitmap.recycle()
                    
                    if (tempFile.exists() && tempFile.length() > 0) {
                        tempFile.renameTo(destFile)
                        return destFile
                    }
                }
            }
        } catch (e: Exception) {
            // The temporary file is removed only on an exception; the non-200 and undecodable
            // paths do not write it.
            if (tempFile.exists()) {
                tempFile.delete()
            }
        } finally {
            try { input?.close() } catch (_: Exception) {}
            try { conn?.disconnect() } catch (_: Exception) {}
        }
        return null
    }

    private fun scaleBitmap(bitmap: Bitmap, maxDim: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        // For 1000x400, ratio is 2.5, giving 500x200. For 300x900, ratio is about 0.333, giving
        // 166x500 after truncation. The minimum of 1 keeps extreme ratios from producing a zero
        // dimension.
        if (width <= maxDim && height <= maxDim) return bitmap
        
        val ratio = width.toFloat() / height.toFloat()
        val targetWidth: Int
        val targetHeight: Int
        if (width > height) {
            targetWidth = maxDim
            targetHeight = (maxDim / ratio).toInt()
        } else {
            targetHeight = maxDim
            targetWidth = (maxDim * ratio).toInt()
        }
        return Bitmap.createScaledBitmap(bitmap, targetWidth.coerceAtLeast(1), targetHeight.coerceAtLeast(1), true)
    }

    /**
     * A URL ending in a known image extension is used as it is. Any other URL is treated as a
     * page: it is downloaded and scanned for the first catalog image link that contains none of
     * the excluded substrings. The input is returned when nothing matches, the response is not 200
     * or any step throws.
     */
    private fun resolveDirectImageUrl(inputUrl: String): String {
        val lower = inputUrl.lowercase()
        if (lower.endsWith(".jpg") || lower.endsWith(".webp") || lower.endsWith(".png") || lower.endsWith(".jpeg")) {
            return inputUrl
        }
        return try {
            val u = URL(inputUrl)
            val conn = u.openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
            conn.setRequestProperty("Referer", "https://mdcomputers.in/")
            conn.connect()
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val html = conn.inputStream.bufferedReader().use { it.readText() }
                conn.disconnect()
                // The lazy quantifier ends each match at the first image extension, so a match
                // does not run on to a later link in the same text.
                val regex = Regex("""https://mdcomputers\.in/image/catalog/[^\"]+?\.(?:jpg|png|webp|JPG|PNG|WEBP)""")
                val matches = regex.findAll(html).map { it.value }.toList()
                matches.firstOrNull { url ->
                    !url.contains("Logo") &&
                    !url.contains("banner") &&
                    !url.contains("offer") &&
                    !url.contains("2026") &&
                    !url.contains("2025") &&
                    !url.contains("2024") &&
                    !url.contains("gamer-zone") &&
                    !url.contains("india-map") &&
                    !url.contains("hdfc") &&
                    !url.contains("peripherails-zone")
                } ?: inputUrl
            } else {
                conn.disconnect()
                inputUrl
            }
        } catch (_: Exception) {
            inputUrl
        }
    }
}
