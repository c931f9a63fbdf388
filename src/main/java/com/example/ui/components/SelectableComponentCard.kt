/*
 * Shows one part as a tappable card with a bordered row: a 64dp image, text lines for name, price
 * with attribute, and wattage, and a check icon when selected. The image comes from a file cached
 * on disk when one exists and can be decoded; otherwise the category placeholder drawable is used.
 * A test tag built from the component id lets tests find each card.
 */
package com.example.ui.components

import android.graphics.BitmapFactory
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.PCComponent
import com.example.util.OfflineImageCacheManager
import com.example.ui.theme.cyanAccent
import com.example.ui.theme.emeraldGreen
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Card for one part in a wizard list: its image, name, price, attribute and draw. The image is the
 * file that OfflineImageCacheManager cached for the part, else the category's placeholder.
 */
@Composable
fun SelectableComponentCard(
    component: PCComponent,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Keyed on id and imageUrl, so the file is looked up and decoded once per part and decoded
    // again only when either value changes.
    val cachedImage = remember(component.id, component.imageUrl) {
        // A missing cache file gives null, and BitmapFactory.decodeFile also returns null for a
        // file it cannot decode; both cases fall back to the placeholder.
        OfflineImageCacheManager.getLocalCachedFile(context, component.imageUrl, component.id)
            ?.let { BitmapFactory.decodeFile(it.path) }
    }
    // The test tag includes the id, so each card is unique for UI tests; the selected state
    // switches the border colour.
    BlackGlassCard(
        modifier = modifier.padding(vertical = 5.dp),
        shape = RoundedCornerShape(16.dp),
        stroke = BorderStroke(3.dp, if (isSelected) pureBlackSelectedBorder else pureBlackBorder),
        onClick = onClick,
        testTag = "selectable_card_${component.id}"
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (cachedImage != null) {
                Image(bitmap = cachedImage.asImageBitmap(), contentDescription = "Cached image", modifier = Modifier.size(64.dp))
            } else {
                Image(painter = painterResource(component.getCategoryImageResId()), contentDescription = "Category image", modifier = Modifier.size(64.dp))
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the text column all remaining width, which keeps the check icon at
            // the card's right edge.
            Column(modifier = Modifier.weight(1f)) {
                // Long names are cut at two lines and end with an ellipsis, so card height stays
                // bounded.
                StrokedText(
                    text = component.name,
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                StrokedText(
                    text = "${component.formattedPrice} • ${component.attribute}",
                    color = cyanAccent,
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp
                )
                StrokedText(
                    text = "${component.wattage}W",
                    color = textSecondary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp
                )
            }
            // Only selected cards show the icon, so unselected cards leave the trailing space
            // empty.
            if (isSelected) {
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = "Selected",
                    modifier = Modifier.size(24.dp),
                    tint = emeraldGreen
                )
            }
        }
    }
}
