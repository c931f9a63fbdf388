/*
 * Drives the build summary's quotation dialog and WhatsAppShareUtil under Robolectric. One test
 * picks a CPU and lets the SMPS step choose a PSU. It then checks each dialog action in turn: the
 * WhatsApp message and the .xlsx written with it, the spreadsheet chooser, the copied text, and
 * closing. The other test installs viewer activities one by one to show which share target wins as
 * more become available.
 */
package com.example

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.example.viewmodel.BuilderStep
import com.example.viewmodel.PCBuilderViewModel
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.model.ComponentCategory
import com.example.model.PCComponent
import com.example.util.WhatsAppShareUtil
import java.io.File
import java.net.URLDecoder
import org.dhatim.fastexcel.reader.ReadableWorkbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2000dp")
class QuotationTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val cpu = PCComponent(id = "cpu", name = "AMD Ryzen 7 9800X3D", category = ComponentCategory.CPU, priceInr = 51699, wattage = 120, attribute = "AM5", brand = "AMD")
    private val psu = PCComponent(id = "psu", name = "Corsair RM750e 750W", category = ComponentCategory.PSU, priceInr = 10449, wattage = 0, attribute = "750W", brand = "Corsair")
    /**
     * The shadow records each startActivity call. nextStartedActivity takes them off in order, or
     * gives null when none is left.
     */
    private val application get() = shadowOf(appContext as android.app.Application)

    /**
     * Null cells are read as empty strings so each row keeps every column index. The totals row
     * therefore reads "" in columns 1 to 3.
     */
    private fun readXlsx(file: File): List<List<String>> = ReadableWorkbook(file).use { wb ->
        wb.firstSheet.read().map { row -> (0 until row.cellCount).map { row.getCell(it)?.text ?: "" } }
    }

    @Test
    fun summaryDialogSendsExportsCopiesAndCloses() {
        freshInstall()
        freshPriceList()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        lateinit var viewModel: PCBuilderViewModel
        scenario.onActivity { viewModel = ViewModelProvider(it)[PCBuilderViewModel::class.java] }
        // A CPU, then the SMPS step picks the built-in 750 W unit (the catalog has no PSU)
        viewModel.selectCPU(cpu)
        viewModel.goToStep(BuilderStep.SMPS_AUTO_SELECT)
        // The pick happens asynchronously, so the test waits for selectedPSU before moving to the
        // summary.
        waitUntil(compose) { viewModel.uiState.value.selectedPSU != null }
        viewModel.goToStep(BuilderStep.SUMMARY)
        compose.waitForIdle()
        // Scrolls the summary until the button is laid out, since it may sit below the screen even
        // at 2000 dp.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("View Quotation"))
        compose.onNodeWithText("View Quotation").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("send_whatsapp_xlsx_button").performClick()
        compose.waitForIdle()
        val chat = application.nextStartedActivity
        compose.onNodeWithText("View Quotation").performClick() // the dialog closed before the chat opened
        assertEquals("com.whatsapp", chat.`package`)
        assertTrue(chat.data.toString().startsWith("whatsapp://send?phone=915550100123&text="))
        val message = URLDecoder.decode(chat.data.toString().substringAfter("text="), "UTF-8")
        assertTrue(message, message.contains("🔹 *CPU*: AMD Ryzen 7 9800X3D - ₹51,699\n"))
        // The PSU appears under the full name and price of the unit the SMPS step chose, not those
        // of the test's own psu value.
        assertTrue(message, message.contains("🔹 *SMPS*: Corsair RM750e 750W 80+ Gold Fully Modular PSU - ₹9,490\n"))
        // The grand total is 51699 for the CPU plus 9490 for the chosen PSU.
        assertTrue(message, message.contains("💰 *Grand Total*: ₹61,189\n"))
        // The spreadsheet was written before the chat opened
        val xlsx = File(appContext.filesDir, "quotations/PC_Build_Quotation.xlsx")
        val rows = readXlsx(xlsx)
        assertEquals(listOf("Category", "Component", "Brand", "Wattage (W)", "Price (INR)"), rows[0])
        // Parts follow one row each in the order given to the generator, with wattage and price
        // read back as text.
        assertEquals(listOf("Processor (CPU)", "AMD Ryzen 7 9800X3D", "AMD", "120", "51699"), rows[1])
        assertEquals(listOf("Power Supply (SMPS)", "Corsair RM750e 750W 80+ Gold Fully Modular PSU", "Corsair", "0", "9490"), rows[2])
        assertEquals(listOf("Total Cost (INR)", "", "", "", "61189"), rows.first { it[0] == "Total Cost (INR)" })
        assertEquals("750", rows.first { it[0] == "PSU Capacity (W)" }[4])
        assertEquals("100% Compatible", rows.first { it[0] == "Compatibility" }[1])

        compose.onNodeWithTag("export_xlsx_spreadsheet_button").performClick()
        val chooser = application.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The authority is the package name plus .fileprovider, and the path is the file's place
        // under filesDir, as XlsxQuotationGenerator shares it.
        assertEquals("content://com.example.fileprovider/quotations/PC_Build_Quotation.xlsx", uri.toString())
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        compose.onNodeWithTag("copy_summary_button").performClick()
        val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text drops the decorations of the WhatsApp message and ends with a plain
        // Total line.
        assertEquals("CPU: AMD Ryzen 7 9800X3D - ₹51,699\nSMPS: Corsair RM750e 750W 80+ Gold Fully Modular PSU - ₹9,490\nTotal: ₹61,189",
            clipboard.primaryClip!!.getItemAt(0).text)

        compose.onNodeWithTag("close_summary_dialog").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("close_summary_dialog").assertDoesNotExist()
        scenario.close()
    }

    /**
     * Registers an activity in Robolectric's package manager with an ACTION_VIEW filter for the
     * scheme and optional host, so links of that form resolve to it.
     */
    private fun installViewer(pkg: String, scheme: String, host: String? = null) {
        val component = ComponentName(pkg, "$pkg.Viewer")
        shadowOf(appContext.packageManager).addActivityIfNotPresent(component)
        shadowOf(appContext.packageManager).addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
            host?.let { addDataAuthority(it, null) }
        })
    }

    /**
     * Shares the fixed cpu and psu quotation and returns the activity it started, or null when
     * none was started.
     */
    private fun share(): Intent? {
        WhatsAppShareUtil.shareQuotationToWhatsApp(appContext, listOf(cpu, psu), 62148, 120, 750, "100% Compatible")
        return application.nextStartedActivity
    }

    @Test
    fun shareFallsBackFromWhatsAppToBusinessToWebToChatLink() {
        // checkActivities makes Robolectric refuse intents that no registered activity resolves,
        // so each share only reaches targets installed so far.
        application.checkActivities(true)
        assertNull(share()) // nothing can open any link: a toast says so
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not open WhatsApp"))

        installViewer("com.example.chat", "https", "wa.me")
        // With only a wa.me viewer, the fallback opens the bare chat link without the message
        // text.
        assertEquals("https://wa.me/915550100123", share()!!.data.toString())

        installViewer("com.example.browser", "https", "api.whatsapp.com")
        // Each further install adds a more preferred target. The web send link carries the text,
        // then the business app and finally the main WhatsApp app win by package.
        assertTrue(share()!!.data.toString().startsWith("https://api.whatsapp.com/send?phone=915550100123&text="))

        installViewer("com.whatsapp.w4b", "whatsapp")
        assertEquals("com.whatsapp.w4b", share()!!.`package`)

        installViewer("com.whatsapp", "whatsapp")
        assertEquals("com.whatsapp", share()!!.`package`)
    }
}
