package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.stubs.StandInStore
import com.example.util.OfflineImageCacheManager
import com.example.viewmodel.PCBuilderViewModel
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The start command (see README), the host's part only: it starts the stand-in store, hands its
 * listing pages and address to the app, launches MainActivity as a phone's launcher would, lets
 * the first-launch crawl and image pre-cache finish, and writes what the home screen shows to
 * target/start/home.txt and target/start/home.png. Not a test: `mvn test` runs it only when asked
 * for (-Dtest=StartApp).
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        StandInStore().use { store ->
            startupProviders()
            pointAppAt(store)
            val scenario = ActivityScenario.launch(MainActivity::class.java)
            lateinit var viewModel: PCBuilderViewModel
            scenario.onActivity { viewModel = ViewModelProvider(it)[PCBuilderViewModel::class.java] }
            waitUntil(compose, 180_000) {
                val cache = OfflineImageCacheManager.cacheStatus.value
                viewModel.uiState.value.crawlStatusMessage.startsWith("Parts Price List Updated") &&
                    !cache.isCaching && cache.cachedCount > 0
            }
            compose.waitForIdle()
            val out = File("target/start").apply { mkdirs() }
            val texts = mutableListOf<String>()
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { t -> if (texts.lastOrNull() != t.text) texts += t.text }
                node.children.forEach(::walk)
            }
            walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
            File(out, "home.txt").writeText(texts.joinToString("\n") + "\n")
            println("Home screen:\n" + texts.joinToString("\n"))
            try {
                scenario.onActivity { activity ->
                    val view = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    File(out, "home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
                println("Screenshot: ${File(out, "home.png").absolutePath}")
            } catch (e: Throwable) {
                println("No screenshot on this machine: $e")
            }
            scenario.close()
        }
    }
}
