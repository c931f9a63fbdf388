/*
 * Builds a single-sheet quotation spreadsheet with fastexcel and opens a share chooser for it.
 * generateBuildQuotationXlsx has to run before shareXlsxFile, which only wraps an existing file in
 * a content URI. The quotations folder under filesDir must be covered by the FileProvider's path
 * rules, or getUriForFile throws.
 */
package com.example.util

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.example.model.PCComponent
import java.io.File
import org.dhatim.fastexcel.Workbook

/**
 * Writes the build quotation as an .xlsx file in the app's own storage and shares it with other
 * apps through the FileProvider declared in the manifest.
 */
object XlsxQuotationGenerator {

    fun generateBuildQuotationXlsx(
        context: Context,
        parts: List<PCComponent>,
        totalCostInr: Int,
        totalWattage: Int,
        psuCapacity: Int,
        compatibilityText: String
    ): File {
        val dir = File(context.filesDir, "quotations").apply { mkdirs() }
        // The fixed name means each export overwrites the previous quotation, since outputStream
        // truncates an existing file.
        val file = File(dir, "PC_Build_Quotation.xlsx")
        file.outputStream().use { out ->
            val workbook = Workbook(out, "PC Builder", "1.0")
            val sheet = workbook.newWorksheet("Quotation")
            // Rows and columns are zero-based, so the header takes row 0 and parts start at row 1.
            listOf("Category", "Component", "Brand", "Wattage (W)", "Price (INR)")
                .forEachIndexed { col, header -> sheet.value(0, col, header) }
            // One row per part, in the order given
            parts.forEachIndexed { i, part ->
                sheet.value(i + 1, 0, part.category.title)
                sheet.value(i + 1, 1, part.name)
                sheet.value(i + 1, 2, part.brand)
                sheet.value(i + 1, 3, part.wattage)
                sheet.value(i + 1, 4, part.priceInr)
            }
            // Totals after one blank row
            val row = parts.size + 2
            // With two parts, the parts fill rows 1 and 2 and row 3 stays empty. The four totals
            // then take rows 4 to 7, with their numbers in the price column 4.
            sheet.value(row, 0, "Total Cost (INR)")
            sheet.value(row, 4, totalCostInr)
            sheet.value(row + 1, 0, "Estimated Draw (W)")
            sheet.value(row + 1, 4, totalWattage)
            sheet.value(row + 2, 0, "PSU Capacity (W)")
            sheet.value(row + 2, 4, psuCapacity)
            sheet.value(row + 3, 0, "Compatibility")
            sheet.value(row + 3, 1, compatibilityText)
            // finish writes the workbook to the stream, so it must run inside use, before the
            // stream closes.
            workbook.finish()
        }
        return file
    }

    fun shareXlsxFile(context: Context, file: File, title: String) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // NEW_TASK is required when context is not an Activity.
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
