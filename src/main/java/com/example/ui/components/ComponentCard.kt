/*
 * Draws one card for a single build slot: its content depends on whether a component is chosen for
 * the given category. With no component, it shows a prompt, the category description and a
 * down-arrow icon. With a component, it shows the name, a per-category details line and a remove
 * button. A tap anywhere on the card calls onSelectClicked, while the remove button calls
 * onRemoveClicked. For a chosen CPU only, a market-price badge is added below, preferring the live
 * product's price over the component's own.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.ComponentCategory
import com.example.model.LiveProduct
import com.example.model.PCComponent
import com.example.ui.theme.cyanAccent
import com.example.ui.theme.darkSurfaceBorder
import com.example.ui.theme.darkSurfaceElevated
import com.example.ui.theme.emeraldGreenLight
import com.example.ui.theme.textMuted
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * A null component means nothing is chosen for this slot, and every branch below keys off that.
 * The modifier is applied only to the outer card, and product is read only inside the CPU badge.
 */
@Composable
fun ComponentCard(
    category: ComponentCategory,
    component: PCComponent?,
    onSelectClicked: () -> Unit,
    onRemoveClicked: () -> Unit,
    modifier: Modifier = Modifier,
    product: LiveProduct? = null
) {
    val shape = RoundedCornerShape(16.dp)
    // The 3dp border switches colour once a component is chosen. The test tag comes from the
    // lowercased enum name, so a category named CPU gives "component_card_cpu". The card's click
    // goes to onSelectClicked in both states, so a slot that is already filled can still be opened
    // to pick again.
    BlackGlassCard(
        modifier = modifier,
        shape = shape,
        stroke = BorderStroke(
            3.dp, 
            if (component != null) pureBlackSelectedBorder else pureBlackBorder
        ),
        onClick = onSelectClicked,
        testTag = "component_card_${category.name.lowercase()}"
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The text column takes all width left over through weight(1f), while the control on
            // the right keeps a fixed 40dp after a 12dp gap, so long names shrink the text instead
            // of pushing the control off the card.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    StrokedText(
                        text = category.title.uppercase(),
                        color = textMuted,
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp
                    )
                    
                    Spacer(modifier = Modifier.height(4.dp))
                    
                    // When nothing is chosen, this falls back to "Select <shortName>...". It is
                    // kept to one line and cut with an ellipsis so the header height stays fixed.
                    StrokedText(
                        text = component?.name ?: "Select ${category.shortName}...",
                        color = if (component != null) textPrimary else textSecondary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    
                    Spacer(modifier = Modifier.height(4.dp))
                    
                    if (component != null) {
                        // Details line
                        val details = when (category) {
                            // STORAGE, MOTHERBOARD and DVD_WRITER all build the same "price •
                            // attribute" text. CPU and every category not listed here add wattage
                            // in the middle, so a part with wattage 65 reads "<price> • 65W •
                            // <attribute>".
                            ComponentCategory.STORAGE -> {
                                "${component.formattedPrice} • ${component.attribute}"
                            }
                            ComponentCategory.MOTHERBOARD -> {
                                "${component.formattedPrice} • ${component.attribute}"
                            }
                            ComponentCategory.CPU -> {
                                "${component.formattedPrice} • ${component.wattage}W • ${component.attribute}"
                            }
                            // PSU leaves out wattage and adds " Capacity" after the attribute,
                            // giving "<price> • <attribute> Capacity".
                            ComponentCategory.PSU -> {
                                "${component.formattedPrice} • ${component.attribute} Capacity"
                            }
                            ComponentCategory.DVD_WRITER -> {
                                "${component.formattedPrice} • ${component.attribute}"
                            }
                            else -> {
                                "${component.formattedPrice} • ${component.wattage}W • ${component.attribute}"
                            }
                        }
                        
                        // The details line is drawn in the accent colour so it stands out from the
                        // muted placeholder line shown in the other branch.
                        StrokedText(
                            text = details,
                            color = cyanAccent,
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp
                        )
                    } else {
                        // Placeholder state
                        StrokedText(
                            text = category.description,
                            color = textMuted,
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                Spacer(modifier = Modifier.width(12.dp))

                // Removal Control / Select Control
                Surface(
                    modifier = Modifier.size(40.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = darkSurfaceElevated
                ) {
                    // Both the Surface and this Box are 40dp, so the centred icon sits in the same
                    // spot whether it is the remove button or the arrow.
                    Box(
                        modifier = Modifier.size(40.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Only the chosen state gets a clickable IconButton, tagged
                        // "remove_<lowercased enum name>". The arrow in the else branch is a plain
                        // Icon with no click handler of its own.
                        if (component != null) {
                            IconButton(
                                onClick = onRemoveClicked,
                                modifier = Modifier
                                    .size(40.dp)
                                    .testTag("remove_${category.name.lowercase()}")
                            ) {
                                // The content description includes the category title, so each
                                // card's remove button can be told apart by screen readers.
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = "Remove ${category.title}",
                                    modifier = Modifier.size(18.dp),
                                    tint = textSecondary
                                )
                            }
                        } else {
                            Icon(
                                imageVector = Icons.Default.KeyboardArrowDown,
                                contentDescription = "Select ${category.title}",
                                modifier = Modifier.size(20.dp),
                                tint = textSecondary
                            )
                        }
                    }
                }
            }

            // Live market badge for a selected CPU
            if (category == ComponentCategory.CPU && component != null) {
                // The badge is added only when the category is CPU and a component is chosen, so
                // no other card shows it.
                Spacer(modifier = Modifier.height(8.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = darkSurfaceElevated.copy(alpha = 0.7f),
                    border = BorderStroke(1.dp, darkSurfaceBorder.copy(alpha = 0.6f))
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(5.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The null content description marks this icon as decorative; the
                            // label text next to it carries the meaning.
                            Icon(
                                imageVector = Icons.Default.Verified,
                                contentDescription = null,
                                modifier = Modifier.size(13.dp),
                                tint = emeraldGreenLight
                            )
                            StrokedText(
                                text = "Market Price Status:",
                                color = textSecondary,
                                fontWeight = FontWeight.Bold,
                                fontSize = 13.sp
                            )
                        }
                        // The live product's formattedPrice is used when a product is passed in;
                        // otherwise the component's own price is shown. With product left at its
                        // null default, the text is "<component price> • In Stock". The "In Stock"
                        // part is fixed text and does not depend on product.
                        StrokedText(
                            text = "${product?.formattedPrice ?: component.formattedPrice} • In Stock",
                            color = emeraldGreenLight,
                            fontWeight = FontWeight.Bold,
                            fontSize = 13.sp
                        )
                    }
                }
            }
        }
    }
}
