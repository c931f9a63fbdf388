/*
 * Shows a modal dialog that summarizes a PC build quotation taken from a PCBuilderUiState. The
 * dialog has a header with the compatibility status, one row per selected part, power demand
 * against PSU capacity, the grand total, and four action buttons. The WhatsApp and XLSX actions
 * pass the same state fields (selected parts, total cost, wattage demand, PSU capacity,
 * compatibility title) to utility objects. Copy puts the caller-supplied summaryText on the
 * clipboard as given, without rebuilding it from state. The dialog leaves the screen only when the
 * caller reacts to onDismiss, which is called on a dismiss request, by the WhatsApp button and by
 * the close button.
 */
package com.example.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.model.CompatibilityLevel
import com.example.model.ComponentCategory
import com.example.model.PCComponent
import com.example.ui.theme.amberWarningLight
import com.example.ui.theme.cyanAccent
import com.example.ui.theme.darkSurfaceBorder
import com.example.ui.theme.darkSurfaceElevated
import com.example.ui.theme.emeraldGreen
import com.example.ui.theme.emeraldGreenLight
import com.example.ui.theme.roseRed
import com.example.ui.theme.roseRedLight
import com.example.ui.theme.textMuted
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import com.example.util.WhatsAppShareUtil
import com.example.util.XlsxQuotationGenerator
import com.example.viewmodel.PCBuilderUiState

/**
 * Stateless apart from the remembered scroll position: everything shown comes from state, and the
 * caller owns visibility through onDismiss. The caller's modifier is applied to the outer card,
 * not to the inner column.
 */
@Composable
fun BuildSummaryDialog(
    state: PCBuilderUiState,
    onDismiss: () -> Unit,
    summaryText: String,
    modifier: Modifier = Modifier
) {
    // Captured during composition because the click lambdas below are not composable and cannot
    // read LocalContext themselves. They use it for toasts, the clipboard service and both share
    // utilities.
    val context = LocalContext.current
    // Remembered so the scroll offset survives recomposition while the dialog stays open. The
    // column uses it so a long parts list and the buttons stay reachable on short screens.
    val scrollState = rememberScrollState()

    // Dialog calls onDismissRequest on a back press or an outside tap, so those close the dialog
    // only if the caller stops showing it.
    Dialog(onDismissRequest = onDismiss) {
        BlackGlassCard(
            modifier = modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(24.dp),
            stroke = BorderStroke(3.dp, Color.White)
        ) {
            // padding comes before verticalScroll in the chain, so the 24 dp inset stays fixed
            // around the scrolling content instead of scrolling away with it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Header Title
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    StrokedText(
                        text = "SysCart PC Builder Quotation",
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 21.sp
                    )
                    // Compatibility status tag
                    val statusColor = when (state.compatibility.level) {
                        // The when is used as a value and has no else branch, so each
                        // CompatibilityLevel needs its own color here. A new level must be mapped
                        // before this compiles.
                        CompatibilityLevel.COMPATIBLE -> emeraldGreenLight
                        CompatibilityLevel.WARNING -> amberWarningLight
                        CompatibilityLevel.INCOMPATIBLE -> roseRedLight
                    }
                    // The status title sits at the far end of the header row because of
                    // SpaceBetween, and it is colored by the level mapped above.
                    StrokedText(
                        text = state.compatibility.title,
                        color = statusColor,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 13.sp
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Selected parts listing
                val selectedParts = state.selectedComponentsList
                // An empty selection shows only this hint. The power and total rows and all four
                // buttons still render, and the share actions still receive the empty list.
                if (selectedParts.isEmpty()) {
                    StrokedText(
                        text = "No parts selected yet. Tap any component slot to customize your configuration.",
                        color = textMuted,
                        fontSize = 15.sp
                    )
                } else {
                    // Rows follow the order of selectedComponentsList, one per part, with the name
                    // block on the left and the price on the right.
                    selectedParts.forEach { comp ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 5.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) gives this column whatever width the price text leaves
                            // over. A long part name therefore wraps here instead of pushing the
                            // price off the row.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                StrokedText(
                                    text = "${comp.category.shortName}: ${comp.name}",
                                    color = textPrimary,
                                    fontWeight = FontWeight.SemiBold,
                                    fontSize = 16.sp
                                )
                                // For a PSU, attribute ("650W") is shown as its output rating. Every
                                // other part shows wattage, its draw. A 650 W PSU reads "650W Output
                                // • brand", while a GPU drawing 220 W reads "220W • brand".
                                StrokedText(
                                    text = if (comp.category == ComponentCategory.PSU) {
                                        "${comp.attribute} Output • ${comp.brand}"
                                    } else {
                                        "${comp.wattage}W • ${comp.brand}"
                                    },
                                    color = textMuted,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 13.sp
                                )
                            }
                            // Each part shows its own formattedPrice, while the grand total below
                            // goes through PCComponent.formatInr.
                            StrokedText(
                                text = comp.formattedPrice,
                                color = cyanAccent,
                                fontWeight = FontWeight.Bold,
                                fontSize = 16.sp
                            )
                        }
                    }
                }

                // Separates the per-part rows from the build-wide power and cost figures.
                HorizontalDivider(modifier = Modifier.padding(vertical = 14.dp), color = darkSurfaceBorder)

                // Estimated Power row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    StrokedText(
                        text = "Estimated Power",
                        color = textSecondary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp
                    )
                    // psuCapacity of 0 or less is treated as no PSU: only the demand is shown and
                    // it is never red. With a demand of 480 and a capacity of 650, the text is
                    // "480W / 650W" in textPrimary. With a demand of 700 and the same PSU, it
                    // turns roseRed because 700 > 650. Demand equal to capacity stays textPrimary.
                    StrokedText(
                        text = "${state.totalWattageDemand}W ${if (state.psuCapacity > 0) "/ ${state.psuCapacity}W" else ""}",
                        color = if (state.psuCapacity > 0 && state.totalWattageDemand > state.psuCapacity) roseRed else textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 15.sp,
                        fontFamily = FontFamily.Monospace
                    )
                }

                Spacer(modifier = Modifier.height(6.dp))

                // Grand Totals row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    StrokedText(
                        text = "FINAL GRAND TOTAL",
                        color = textSecondary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 12.sp
                    )
                    // totalCostInr comes straight from state; this dialog does not add up the
                    // listed part prices itself.
                    StrokedText(
                        text = PCComponent.formatInr(state.totalCostInr),
                        color = cyanAccent,
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp
                    )
                }

                // The WhatsApp button below calls onDismiss before handing the parts, totals, PSU
                // capacity and compatibility title to WhatsAppShareUtil. The dialog is therefore
                // asked to close even if the share does not go through.
                Spacer(modifier = Modifier.height(20.dp))

                // 1. One tap WhatsApp send button
                Button(
                    onClick = {
                        onDismiss()
                        WhatsAppShareUtil.shareQuotationToWhatsApp(
                            context,
                            selectedParts,
                            state.totalCostInr,
                            state.totalWattageDemand,
                            state.psuCapacity,
                            state.compatibility.title
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("send_whatsapp_xlsx_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = emeraldGreen,
                        contentColor = Color.White
                    )
                ) {
                    // The testTag values on these buttons are how UI tests find them, so renaming
                    // a tag means updating those tests too.
                    StrokedText(
                        text = "📲 SEND PC QUOTATION VIA WHATSAPP",
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // 2. Secondary generate & share XLSX Quotation Button
                OutlinedButton(
                    onClick = {
                        try {
                            // generateBuildQuotationXlsx returns the file, which is then passed
                            // straight to shareXlsxFile. Unlike WhatsApp, this action leaves the
                            // dialog open.
                            val file = XlsxQuotationGenerator.generateBuildQuotationXlsx(
                                context,
                                selectedParts,
                                state.totalCostInr,
                                state.totalWattageDemand,
                                state.psuCapacity,
                                state.compatibility.title
                            )
                            // This share is reached only if generation returned without throwing.
                            // Any Exception from either call lands in the catch below.
                            XlsxQuotationGenerator.shareXlsxFile(context, file, "Export SysCart PC Builder (.xlsx)")
                        } catch (e: Exception) {
                            // A failed export is reported only as a short toast with the
                            // exception's localized message, and the dialog stays open so the user
                            // can retry.
                            Toast.makeText(context, "Error generating XLSX: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("export_xlsx_spreadsheet_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = darkSurfaceElevated,
                        contentColor = cyanAccent
                    ),
                    border = BorderStroke(1.dp, cyanAccent)
                ) {
                    StrokedText(
                        text = "📊 EXPORT EXCEL XLSX SPREADSHEET",
                        color = cyanAccent,
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp
                    )
                }

                Spacer(modifier = Modifier.height(8.dp))

                // 3. Copy summary text and close buttons
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Copy writes summaryText under the label "SysCart PC Builder" and confirms
                    // with a toast. It does not dismiss the dialog, and it copies whatever text
                    // the caller passed in, not the rows rendered above.
                    OutlinedButton(
                        onClick = {
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clip = ClipData.newPlainText("SysCart PC Builder", summaryText)
                            clipboard.setPrimaryClip(clip)
                            Toast.makeText(context, "Quotation copied to clipboard!", Toast.LENGTH_SHORT).show()
                        },
                        modifier = Modifier
                            .weight(1f)
                            .testTag("copy_summary_button"),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = darkSurfaceElevated,
                            contentColor = textPrimary
                        ),
                        border = BorderStroke(1.dp, darkSurfaceBorder)
                    ) {
                        StrokedText(
                            text = "📋 COPY TEXT",
                            color = textPrimary,
                            fontWeight = FontWeight.Bold,
                            fontSize = 13.sp
                        )
                    }

                    // Both buttons in this row use weight(1f), so each takes half of the row width
                    // that remains after the 8 dp gap. Close only calls onDismiss.
                    Button(
                        onClick = onDismiss,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("close_summary_dialog"),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = darkSurfaceElevated,
                            contentColor = textPrimary
                        )
                    ) {
                        StrokedText(
                            text = "CLOSE",
                            color = textPrimary,
                            fontWeight = FontWeight.Bold,
                            fontSize = 13.sp
                        )
                    }
                }
            }
        }
    }
}
