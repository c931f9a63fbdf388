/*
 * Renders a one-row summary of a PC component, with category title and name stacked on the left
 * and price on the right. The component and price color are fixed at construction. invoke is an
 * extension on BoxScope, so it needs that receiver, which a Box content lambda provides.
 */
package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.model.PCComponent
import com.example.ui.components.StrokedText
import com.example.ui.theme.cyanAccent
import com.example.ui.theme.textPrimary

/**
 * brightGreen colors only the price text; the other two texts take theme colors.
 */
internal class SummaryCardContent(private val component: PCComponent, private val brightGreen: Color) {
    @Composable
    fun BoxScope.invoke() {
        // SpaceBetween pushes the name column and the price to opposite edges of the full-width
        // row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) makes Row measure the price first, so the price keeps its width and this
            // column gets the remaining space.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                StrokedText(
                    text = component.category.title,
                    color = cyanAccent,
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp
                )
                StrokedText(
                    text = component.name,
                    color = textPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            }
            // The monospace font keeps digit widths equal from one price to the next.
            StrokedText(
                text = component.formattedPrice,
                color = brightGreen,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}
