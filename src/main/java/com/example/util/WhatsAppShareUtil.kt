package com.example.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.example.model.PCComponent
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds a quotation chat message and opens it in WhatsApp; failures fall through to further
 * launch attempts and finally a toast.
 */
object WhatsAppShareUtil {

    const val TARGET_WHATSAPP_NUMBER = "+91 5550100123"
    /**
     * Digits-only form of the number above, as the send links take it without "+" or spaces.
     */
    const val CLEAN_PHONE_NUMBER = "915550100123"

    /**
     * Generates quotation/build details text and opens WhatsApp to send it to the specified number.
     */
    fun shareQuotationToWhatsApp(
        context: Context,
        selectedComponents: List<PCComponent>,
        totalCostInr: Int,
        totalWattage: Int,
        psuCapacity: Int,
        compatibilityText: String
    ) {
        // 1. Generate the quotation XLSX
        try {
            // Runs before the chat opens; any failure here is swallowed so sharing still goes
            // ahead.
            XlsxQuotationGenerator.generateBuildQuotationXlsx(
                context,
                selectedComponents,
                totalCostInr,
                totalWattage,
                psuCapacity,
                compatibilityText
            )
        } catch (e: Exception) {
            // Ignore failure on generation to ensure WhatsApp still opens
        }

        // Any failure from here on, including the browser fallback, lands in the outer catch that
        // opens the plain chat link.
        try {
            // 2. Compile formatted text message
            val messageText = buildWhatsAppMessage(selectedComponents, totalCostInr, totalWattage)

            // URL Encode the message text
            val encodedText = URLEncoder.encode(messageText, StandardCharsets.UTF_8.toString())

            // 3. Construct WhatsApp launch Intent
            val uri = Uri.parse("whatsapp://send?phone=$CLEAN_PHONE_NUMBER&text=$encodedText")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // Needed because context may not be an Activity; starting an activity from another
                // context without this flag throws.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            try {
                // Attempt to launch standard WhatsApp
                intent.setPackage("com.whatsapp")
                // With a package set, this throws if that app is not installed, which moves on to
                // the next target.
                context.startActivity(intent)
            } catch (e: Exception) {
                try {
                    // If standard WhatsApp is not found/installed, attempt WhatsApp Business
                    intent.setPackage("com.whatsapp.w4b")
                    // Reuses the same intent and message, only swapping the package.
                    context.startActivity(intent)
                } catch (e2: Exception) {
                    // 4. Fallback: open web URL in standard browser
                    val fallbackUrl = "https://api.whatsapp.com/send?phone=$CLEAN_PHONE_NUMBER&text=$encodedText"
                    val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    // If nothing can open this link, the exception reaches the outer catch.
                    context.startActivity(fallbackIntent)
                }
            }
        } catch (e3: Exception) {
            e3.printStackTrace()
            // Open the plain chat link, or show a toast if that fails too
            try {
                // This link carries only the chat target, so the quotation text is not sent.
                val webUrl = "https://wa.me/$CLEAN_PHONE_NUMBER"
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(webIntent)
            } catch (e4: Exception) {
                // Last resort when no launch succeeds; the user gets the error text.
                Toast.makeText(
                    context,
                    "Could not open WhatsApp: ${e4.localizedMessage}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Constructs a professional, preformatted text quote string suitable for direct whatsapp text/share.
     */
    private fun buildWhatsAppMessage(
        selectedComponents: List<PCComponent>,
        totalCostInr: Int,
        totalWattage: Int
    ): String {
        val builder = StringBuilder()
        builder.append("🚀 *RigMart PC Builder - New PC Order Quotation*\n")
        // The month abbreviation follows the device locale.
        val timestamp = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Date())
        builder.append("📅 *Date*: $timestamp\n")
        builder.append("────────────────────────────\n")

        // Loop components list
        for (component in selectedComponents) {
            // One line per component, in list order; an empty list gives only the header and
            // totals.
            builder.append("🔹 *${component.category.shortName}*: ${component.name} - ${component.formattedPrice}\n")
        }

        builder.append("────────────────────────────\n")
        builder.append("⚡ *Estimated Draw*: ${totalWattage}W\n")
        // The grand total comes from the caller and is not summed here from the listed prices.
        builder.append("💰 *Grand Total*: ${PCComponent.formatInr(totalCostInr)}\n")
        builder.append("────────────────────────────\n")
        builder.append("Hello RigMart! I am ready to buy this configured PC. Please confirm component availability and proceed with my order.\n")

        return builder.toString()
    }
}
