/*
 * Renders one selectable brand row: a glass card whose border color reflects selection, holding a
 * gradient badge with the uppercased brand name, the name and subtitle, an optional model-count
 * line, and a trailing icon. The brand color and subtitle come from BrandThemeHelper, looked up by
 * the brand name. The card keeps no selection state of its own. The caller passes `selected` in
 * and updates it from `onClick`, and the card recomposes to match.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cyanAccent
import com.example.ui.theme.emeraldGreen
import com.example.ui.theme.textMuted
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Clicking only invokes onClick, so the highlight changes only when the caller passes a new
 * `selected` value. A null compatibleCount hides the count line, but zero still shows.
 */
@Composable
fun BrandLogoCard(
    brandName: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    compatibleCount: Int? = null
) {
    // Both lookups use the raw, case-sensitive brandName and run again on every recomposition.
    val brandColor = BrandThemeHelper.getBrandColor(brandName)
    val brandSubtitle = BrandThemeHelper.getBrandSubtitle(brandName)
    val cardShape = RoundedCornerShape(16.dp)
    // The test tag is built by lowercasing the name and replacing only spaces with underscores, so
    // "Land Rover" becomes "brand_card_land_rover". Hyphens and other characters pass through
    // unchanged.
    val stableKey = "brand_card_${brandName.lowercase().replace(" ", "_")}"

    // The border width stays at 3dp in both states and only its color changes, so selecting a card
    // does not shift its layout.
    BlackGlassCard(
        modifier = modifier,
        shape = cardShape,
        stroke = BorderStroke(
            3.dp, 
            if (selected) pureBlackSelectedBorder else pureBlackBorder
        ),
        onClick = onClick,
        testTag = stableKey
    ) {
        // SpaceBetween plus weight(1f) on the inner row pins the icon to the trailing edge. The
        // weighted row gets whatever width is left after the icon is measured.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Logo badge and brand titles
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Gradient badge tinted with the brand color
                Box(
                    modifier = Modifier
                        .size(width = 84.dp, height = 48.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(brandColor.copy(alpha = 0.25f), brandColor.copy(alpha = 0.1f))
                            ),
                            shape = RoundedCornerShape(10.dp)
                        )
                        .padding(4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Brand text logo stylized
                    Text(
                        text = brandName.uppercase(),
                        style = MaterialTheme.typography.labelLarge.copy(
                            color = brandColor,
                            fontSize = if (brandName.length > 10) 10.sp else 12.sp,
                            fontWeight = FontWeight.Black,
                            letterSpacing = 0.5.sp
                        )
                    )
                }

                // The badge has a fixed 84dp width, so long names are handled by shrinking the
                // font rather than widening the badge. Names longer than 10 characters drop to
                // 10sp: "Mitsubishi" (10 characters) keeps 12sp, while "Mercedes-Benz" (13) gets
                // 10sp.
                Spacer(modifier = Modifier.width(14.dp))

                // Brand name, subtitle and optional model count
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Every line of text in this column uses StrokedText with a fixed size in sp,
                    // so the column's height grows with the user's font scale.
                    StrokedText(
                        text = brandName,
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 20.sp
                    )
                    // This 3dp spacer sits between the name and the subtitle.
                    Spacer(modifier = Modifier.height(3.dp))
                    StrokedText(
                        text = brandSubtitle,
                        color = textSecondary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp
                    )
                    
                    // The spacer lives inside the null check, so a card without a count has no
                    // trailing gap under the subtitle.
                    if (compatibleCount != null) {
                        Spacer(modifier = Modifier.height(3.dp))
                        // The count is inserted as-is, so 1 reads "1 compatible models available".
                        StrokedText(
                            text = "$compatibleCount compatible models available",
                            color = cyanAccent,
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp
                        )
                    }
                }
            }

            // Selection indicator
            if (selected) {
                // The check icon is 24dp, slightly larger than the 20dp arrow. Its content
                // description tells screen readers that the card is selected.
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = "Selected",
                    modifier = Modifier.size(24.dp),
                    tint = emeraldGreen
                )
            } else {
                // An unselected card shows the arrow labeled "Choose", which accessibility
                // services read as the action this card offers.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = "Choose",
                    modifier = Modifier.size(20.dp),
                    tint = textMuted
                )
            }
        }
    }
}
